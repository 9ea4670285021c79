/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): page settings; the app
 * always passes null. No public static fields.
 */
package com.alibaba.sdk.android.webview;

public class UiSettings {
}
