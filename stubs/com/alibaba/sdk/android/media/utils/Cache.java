/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): its cache: values by key
 * in memory. No public static fields.
 */
package com.alibaba.sdk.android.media.utils;

import java.util.HashMap;
import java.util.Map;

public class Cache<T> {
	private final Map<String, T> mMap = new HashMap<String, T>();

	public synchronized void put(String key, T value) {
		mMap.put(key, value);
	}

	public synchronized T get(String key) {
		return mMap.get(key);
	}

	public synchronized void remove(String key) {
		mMap.remove(key);
	}
}
