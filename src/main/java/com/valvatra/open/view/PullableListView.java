/*
 * Answers the Pullable checks from the list's layout: a drag down is allowed only while item 0 is
 * shown with its top not above the list's top edge, and a drag up only while the final item's
 * bottom is within the list's height; an empty list allows both.
 */
package com.valvatra.open.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * PullToRefreshLayout 里用的列表：到顶时可下拉，到底时可上拉，空列表两者都可以。
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		// 第一项在顶部
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		// 最后一项完全显示
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		// The child index is the last visible position minus the first one, so with positions 5 to
		// 9 on screen, position 9 is child 4.
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getHeight();
	}
}
