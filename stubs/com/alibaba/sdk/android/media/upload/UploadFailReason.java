/*
 * Stand-in for the Alibaba media upload SDK (the service is not rebuilt here): why an upload step
 * failed, from a response, a message, or neither. No public static fields.
 */
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.NetworkResponse;

public class UploadFailReason {
	public final int statusCode;
	public final String message;

	public UploadFailReason(NetworkResponse response) {
		statusCode = response.statusCode;
		message = response.getStrBody();
	}

	public UploadFailReason(String message) {
		statusCode = 0;
		this.message = message;
	}

	public UploadFailReason() {
		this("unknown failure");
	}

	@Override
	public String toString() {
		return "UploadFailReason{statusCode=" + statusCode + ", message=" + message + "}";
	}
}
