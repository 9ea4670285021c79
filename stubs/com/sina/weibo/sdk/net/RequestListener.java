/*
 * Stand-in for the Weibo SDK (the service is not rebuilt here): the callback a Weibo API request
 * answers on. No public static fields (see AsyncWeiboRunner and RefreshTokenApi).
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
