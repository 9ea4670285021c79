/*
 * Base for the app's screens: onCreate runs initSetting and then the subclass's initView. onResume
 * and onPause bracket each visible period with Umeng analytics calls keyed by the subclass's
 * simple class name, and record the resumed screen in a static field.
 */
package com.valvatra.open;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	private String mPageName = getClass().getSimpleName() ;
	
	private static BaseActivity mForegroundActivity = null;
	
	private static long back_pressed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSetting();
		initView();
	}
	
	private void initSetting()
     {
         MobclickAgent.setDebugMode(false);
   }
	
	@Override
	protected void onResume() {
		super.onResume();
		mForegroundActivity = this;
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(mPageName);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause, so the static field only holds a screen between its resume and pause.
		mForegroundActivity = null;
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(mPageName);
		
	}
	
	public abstract void initView();
		
}
