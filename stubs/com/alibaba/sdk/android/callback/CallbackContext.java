/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): activity results are handed
 * on to nothing, since no Taobao page is ever opened for a result. No public static fields.
 */
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
