/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): a login session, plain
 * data a test builds and puts in LoginServiceStandIn.session. No public static fields.
 */
package com.alibaba.sdk.android.session.model;

public class Session {
	public boolean login;
	public User user;

	public Session(boolean login, User user) {
		this.login = login;
		this.user = user;
	}

	public boolean isLogin() {
		return login;
	}

	public User getUser() {
		return user;
	}
}
