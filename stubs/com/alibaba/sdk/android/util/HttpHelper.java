/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): builds a URL-encoded query
 * (k=v&k2=v2, UTF-8) from a map. No public static fields.
 */
package com.alibaba.sdk.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {
	public static String encodeRequest(Map<?, ?> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<?, ?> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					query.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
