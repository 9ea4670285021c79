/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * the display settings handed to BitmapLoadCallBack.onLoadCompleted (this app sets none).
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
