/*
 * Behaves exactly as a FrameLayout: it declares only the context and context-with-attributes
 * constructors and overrides nothing.
 */
package com.valvatra.open.view.swipebacklayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * SwipeBackActivityBase 返回的布局，只是一个 FrameLayout。
 */
public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
