/*
 * Stand-in for the Alibaba (Taobao) trade SDK (the service is not rebuilt here): the item page address.
 * b is the format: the item id (or open item id), then the encoded extra parameters.
 * No public static fields besides b.
 */
package com.alibaba.sdk.android.globaltrade.a;

public final class a {
	public static String b = "https://item.taobao.com/item.htm?id=%s&%s";

	private a() {
	}
}
