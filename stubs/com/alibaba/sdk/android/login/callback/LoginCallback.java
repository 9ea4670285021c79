/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): the login answer a test
 * gives through LoginServiceStandIn.lastLoginCallback. No public static fields.
 */
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

public interface LoginCallback {
	void onSuccess(Session session);

	void onFailure(int code, String message);
}
