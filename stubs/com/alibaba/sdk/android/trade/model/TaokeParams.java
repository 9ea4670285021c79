/*
 * Stand-in for the Alibaba (Taobao) trade SDK (the service is not rebuilt here): the affiliate
 * parameters of an item page, plain data. No public static fields.
 */
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
	public String pid;
	public String unionId;
}
