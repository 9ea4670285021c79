/*
 * Shows the splash layout, then after a delay opens MainActivity and closes itself. On first run,
 * meaning the "firstRun" preference is absent or true, it waits 1.5 s, creates the user
 * identifier, clears the flag and saves the logo image before moving on. Later runs wait 2 s and
 * go straight to the home screen.
 */
package com.valvatra.open;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.valvatra.open.utils.CommonUtils;
import com.valvatra.open.utils.SharedPreUtil;
import com.valvatra.open.utils.UserUtils;

public class SplashActivity extends BaseActivity {

	private Handler handler;

	@Override
	public void initView() {
		setContentView(R.layout.activity_splash);
		handler = new Handler();
		if (checkFirstRun()) {
			handler.postDelayed(createUserRunnable, 1500);
		} else {
			handler.postDelayed(enterHomeRunnable, 2000);
		}
	}

	/**
	 * 检测是否第一次运行程序
	 */
	private boolean checkFirstRun() {
		// Defaults to true when the key has never been stored, so a fresh install counts as a
		// first run.
		boolean firstRun = SharedPreUtil.getBoolean(this, "firstRun", true);
		return firstRun;
	}

	/**
	 * 进入主界面
	 */
	private void enterHome() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// The transition is set right after startActivity, and finish removes the splash so Back
		// does not return to it.
		overridePendingTransition(R.anim.solid, R.anim.fade_out);
		finish();
	}

	/**
	 * 生成用户唯一标识
	 */
	private void createUserId() {
		UserUtils.generateUserId(this);
		// Clearing the flag here is what makes later launches take the 2 s path without creating a
		// new identifier.
		SharedPreUtil.putBoolean(this, "firstRun", false);
		CommonUtils.saveLogoImg(this);
	}

	/**
	 * Built as instance fields at construction time, so they exist before initView posts them.
	 */
	Runnable createUserRunnable = new Runnable() {

		@Override
		public void run() {
			createUserId();
			enterHome();
		}
	};

	Runnable enterHomeRunnable = new Runnable() {
		@Override
		public void run() {
			enterHome();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash screen early cancels the pending start of the home screen.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
	}
}
