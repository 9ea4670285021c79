/*
 * Stand-in for the WeChat Open SDK (the service is not rebuilt here): a request to WeChat. No public
 * static fields.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
