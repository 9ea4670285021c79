/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * where a bitmap handed to onLoadCompleted came from (there is no disk cache here, so DISK_CACHE is never given).
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
