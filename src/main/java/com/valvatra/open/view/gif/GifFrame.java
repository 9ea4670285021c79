/*
 * Holds one GIF frame's bitmap and delay; nextFrame links frames into a chain ending at null.
 */
package com.valvatra.open.view.gif;

import android.graphics.Bitmap;

/**
 * 
 * GifFrame
 * 
 */
public class GifFrame {

    public GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }

    // Gif帧图片
    public Bitmap image;

    // Gif帧延迟时间
    public int delay;

    // 下一帧
    public GifFrame nextFrame = null;
}
