/*
 * Stand-in for the Weibo SDK (the service is not rebuilt here): the failure a test hands to a Weibo
 * listener. No public static fields.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
