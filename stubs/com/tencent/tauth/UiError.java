/*
 * Stand-in for the Tencent QQ Connect SDK (the service is not rebuilt here): the error a test hands
 * to IUiListener.onError. No public static fields.
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
