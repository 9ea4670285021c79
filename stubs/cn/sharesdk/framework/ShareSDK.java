/*
 * Stand-in for ShareSDK (the service is not rebuilt here): only whether it is started.
 * Public static fields a test uses: started - true after initSDK, false after stopSDK.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static volatile boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}
}
