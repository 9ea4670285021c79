/*
 * Stand-in for the Weibo SDK (the service is not rebuilt here): the callback a Weibo sign-in answers
 * on. No public static fields (see SsoHandler.authListener).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
