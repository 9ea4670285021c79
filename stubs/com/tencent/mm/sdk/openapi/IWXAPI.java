/*
 * Stand-in for the WeChat Open SDK (the service is not rebuilt here): the API WXAPIFactory hands
 * out. No public static fields (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	void registerApp(String appId);

	void unregisterApp();

	boolean isWXAppInstalled();

	void sendReq(BaseReq req);

	void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
