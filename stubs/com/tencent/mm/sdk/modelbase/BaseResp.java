/*
 * Stand-in for the WeChat Open SDK (the service is not rebuilt here): a reply from WeChat. No public
 * static fields; ErrCode holds the codes a test puts in WXAPIFactory.EXTRA_ERR_CODE.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String openId;

	public abstract int getType();
}
