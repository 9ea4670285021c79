/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): the login service the app
 * calls; LoginServiceStandIn is the one AlibabaSDK hands out. No public static fields.
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;

public interface LoginService {
	Session getSession();

	void showLogin(Activity activity, LoginCallback callback);

	void logout(Activity activity, LogoutCallback callback);
}
