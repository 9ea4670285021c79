package com.valvatra.open.base;

import android.app.Application;
import android.util.DisplayMetrics;

public class BaseApplication extends Application {

	private static int mWindowWidth;
	private static int mWindowHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		// 屏幕宽高（像素），列表图片和动画按它计算
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mWindowWidth = metrics.widthPixels;
		mWindowHeight = metrics.heightPixels;
	}

	public static int getWindowWidth() {
		return mWindowWidth;
	}

	public static int getWindowHeight() {
		return mWindowHeight;
	}
}
