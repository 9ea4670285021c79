/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * the result of one BitmapUtils.display, called on the main thread. The callback shows the bitmap itself.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
            BitmapLoadFrom from);

    /** drawable is the failure image; none is configured here, so it is null. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
