/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): its HTTP response: the
 * status code and the body text. No public static fields.
 */
package com.alibaba.sdk.android.media.utils;

public class NetworkResponse {
	public final int statusCode;
	private final String mBody;

	public NetworkResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		mBody = body;
	}

	public boolean isOk() {
		return statusCode >= 200 && statusCode < 300;
	}

	public String getStrBody() {
		return mBody;
	}

	@Override
	public String toString() {
		return "HTTP " + statusCode + ": " + mBody;
	}
}
