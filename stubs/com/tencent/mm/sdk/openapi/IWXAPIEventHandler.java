/*
 * Stand-in for the WeChat Open SDK (the service is not rebuilt here): what handleIntent hands a
 * reply to. No public static fields.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
