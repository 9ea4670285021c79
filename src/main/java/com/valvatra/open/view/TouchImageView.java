/*
 * Adds nothing to ImageView beyond its one- and two-argument constructors, so all drawing and
 * touch handling are inherited.
 */
package com.valvatra.open.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * UrlTouchImageView 里显示图片的 ImageView。
 */
public class TouchImageView extends ImageView {

	public TouchImageView(Context context) {
		super(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
