/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): no Taobao page or server.
 * showLogin and logout only keep their callback; nothing answers until a test does.
 * Public static fields a test uses:
 *   session            - what getSession() returns; nobody is signed in (isLogin() false, no user)
 *                        until a test sets it, e.g. session = new Session(true, user).
 *   lastLoginCallback  - the LoginCallback of the last showLogin(); a test calls onSuccess(session)
 *                        or onFailure(code, msg) as Taobao would.
 *   lastLogoutCallback - the LogoutCallback of the last logout(); a test calls onSuccess() or onFailure.
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;

public class LoginServiceStandIn implements LoginService {
	public static Session session = new Session(false, null);
	public static LoginCallback lastLoginCallback;
	public static LogoutCallback lastLogoutCallback;

	@Override
	public Session getSession() {
		return session;
	}

	@Override
	public void showLogin(Activity activity, LoginCallback callback) {
		lastLoginCallback = callback;
	}

	@Override
	public void logout(Activity activity, LogoutCallback callback) {
		lastLogoutCallback = callback;
	}
}
