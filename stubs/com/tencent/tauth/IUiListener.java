/*
 * Stand-in for the Tencent QQ Connect SDK (the service is not rebuilt here): the callback a QQ
 * request answers on. No public static fields.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
