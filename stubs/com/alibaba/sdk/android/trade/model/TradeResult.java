/*
 * Stand-in for the Alibaba (Taobao) trade SDK (the service is not rebuilt here): a payment result, only
 * ever built by a test (the app reads nothing from it). No public static fields.
 */
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
