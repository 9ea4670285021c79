/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): a failure code with its
 * message, as TradeProcessCallback.onFailure receives them. The numbers are this stand-in's own.
 * Public static fields: the constants QUERY_ORDER_RESULT_EXCEPTION and ILLEGAL_PARAM.
 */
package com.alibaba.sdk.android;

public class ResultCode {
	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(901, "query order result exception");
	public static final ResultCode ILLEGAL_PARAM = new ResultCode(902, "illegal param");

	public final int code;
	public final String message;

	public ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
