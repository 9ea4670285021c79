/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): hands out the services the
 * app asks for. ItemService is the project's own globaltrade.b.a (a new one each time); LoginService is
 * the one shared login.LoginServiceStandIn (its public static fields are what a test answers with).
 * No public static fields here.
 */
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.LoginServiceStandIn;
import com.alibaba.sdk.android.trade.ItemService;

public class AlibabaSDK {
	private static final LoginService LOGIN = new LoginServiceStandIn();

	public static <T> T getService(Class<T> type) {
		if (type == ItemService.class) {
			return type.cast(new com.alibaba.sdk.android.globaltrade.b.a());
		}
		if (type == LoginService.class) {
			return type.cast(LOGIN);
		}
		return null;
	}
}
