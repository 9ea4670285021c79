package com.valvatra.open.utils;

public class StringUtil {

	/**
	 * null、空串或只有空白都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 超过length个字符的部分截掉
	 */
	public static String subStringByLength(String str, int length) {
		if (str == null || str.length() <= length) {
			return str;
		}
		return str.substring(0, length);
	}
}
