/*
 * Stand-in for ShareSDK (the service is not rebuilt here): the share answer a test gives through
 * OnekeyShare.lastShown.callback. No public static fields.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable error);

	void onCancel(Platform platform, int action);
}
