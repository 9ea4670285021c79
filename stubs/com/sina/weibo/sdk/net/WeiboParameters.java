/*
 * Stand-in for the Weibo SDK (the service is not rebuilt here): the parameters of a Weibo API
 * request. No public static fields; appKey and values hold what a request carries.
 */
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	public final String appKey;
	public final Map<String, String> values = new LinkedHashMap<String, String>();

	public WeiboParameters(String appKey) {
		this.appKey = appKey;
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, long value) {
		values.put(key, String.valueOf(value));
	}
}
