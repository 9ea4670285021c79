package com.valvatra.open.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片浏览的 ViewPager：滑动翻页，单击时通知 OnItemClickListener。
 */
public class GalleryViewPager extends ViewPager {

	private OnItemClickListener mOnItemClickListener;
	private GestureDetector mGestureDetector;

	public GalleryViewPager(Context context) {
		super(context);
		init(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClicked(getPageAt(e.getX()), getCurrentItem());
				}
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 只旁听，滑动仍由 ViewPager 处理
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/** 点到的那一页，找不到时返回自身 */
	private View getPageAt(float x) {
		float scrolledX = x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child.getLeft() <= scrolledX
					&& scrolledX < child.getRight()) {
				return child;
			}
		}
		return this;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClicked(View view, int position);
	}
}
