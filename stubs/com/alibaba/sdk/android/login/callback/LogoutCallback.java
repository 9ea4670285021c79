/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): the logout answer a test
 * gives through LoginServiceStandIn.lastLogoutCallback. No public static fields.
 */
package com.alibaba.sdk.android.login.callback;

public interface LogoutCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
