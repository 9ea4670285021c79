package com.valvatra.open.utils;

import android.content.res.Resources;

public class UIUtils {

	/**
	 * dp转px，按屏幕密度
	 */
	public static int dip2px(int dip) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/**
	 * px转dp，按屏幕密度
	 */
	public static int px2dip(int px) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}
}
