package com.valvatra.open;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.valvatra.open.view.DrawerView;
import com.umeng.analytics.MobclickAgent;

/**
 * 带左侧分类菜单的页面。子类先setContentView再调super.onCreate，菜单包住已设置的内容
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;
	protected SlidingMenu mSlidingDrawer;
	private String mPageName = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		MobclickAgent.setDebugMode(false);
		analyseIntent();
		mSlidingDrawer = new DrawerView(this).initSlidingMenu();
	}

	/**
	 * 解析启动参数，子类按需重写
	 */
	protected void analyseIntent() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
	}
}
