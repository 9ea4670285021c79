/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): its string helper.
 * No public static fields.
 */
package com.alibaba.sdk.android.media.utils;

public class StringUtils {
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
