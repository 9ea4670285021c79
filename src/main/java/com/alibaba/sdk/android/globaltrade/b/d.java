/*
 * Runnable queued by a.showTaokeItemDetailByItemId. It checks the taoke params and builds the item
 * URL the same way a.formatItemUrl does. It then passes the item id and params to trade.impl.a
 * before handing the URL to trade.item.a with the activity and callback.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

final class d
    implements Runnable
{

    /**
     * These fields are captured at construction so that run, which may execute later, uses the
     * caller's original arguments.
     */
    final TaokeParams taokeParams;
    final TradeProcessCallback callback;
    final int mode;
    final long itemId;
    final Map extraParams;
    final Activity activity;
    final a service;

    d(a service, TaokeParams taokeParams, TradeProcessCallback callback, int mode, long itemId, Map extraParams, Activity activity)
    {
        this.service = service;
        this.taokeParams = taokeParams;
        this.callback = callback;
        this.mode = mode;
        this.itemId = itemId;
        this.extraParams = extraParams;
        this.activity = activity;
    }

    public final void run()
    {
        // A null params object or an empty pid stops here: only the failure callback runs and no
        // URL is built.
        if(taokeParams == null || TextUtils.isEmpty(taokeParams.pid))
            CommonUtils.onFailure(callback, ResultCode.ILLEGAL_PARAM);
        else
        {
            String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b,
                Long.valueOf(itemId), extraParams != null ? HttpHelper.encodeRequest(extraParams) : "");
            if(url != null)
            {
                // The taoke params are registered against the item id before the page is opened,
                // so the registration step always happens first.
                com.alibaba.sdk.android.trade.impl.a.a();
                com.alibaba.sdk.android.trade.impl.a.a(Long.valueOf(itemId), taokeParams);
                com.alibaba.sdk.android.trade.item.a.a();
                com.alibaba.sdk.android.trade.item.a.a(activity, callback, url);
            }
        }
    }
}
