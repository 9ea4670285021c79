/*
 * Stand-in for the Tencent QQ Connect SDK (the service is not rebuilt here): the app id, token and
 * open id of a Tencent session, as Tencent.getQQToken() hands them out. No public static fields.
 */
package com.tencent.connect.auth;

public class QQToken {
	public final String appId;
	public final String accessToken;
	public final String openId;

	public QQToken(String appId, String accessToken, String openId) {
		this.appId = appId;
		this.accessToken = accessToken;
		this.openId = openId;
	}
}
