/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): its file helper.
 * No public static fields.
 */
package com.alibaba.sdk.android.media.utils;

import java.io.File;

public class IoUtils {
	/** A null, missing or empty file is blank. */
	public static boolean isBlankFile(File file) {
		return file == null || !file.isFile() || file.length() == 0;
	}
}
