/*
 * Login screen whose buttons start third-party sign-ins through LoginUtil. Every click first
 * passes the shared 2-second throttle. Taobao, QQ and Weibo report back through login(). On
 * success, login() either opens UserCollectionActivity or returns RESULT_OK to the caller,
 * depending on whether the launching intent carried a "main" extra. Activity results go to the SDK
 * callback handlers and to LoginUtil.
 */
package com.valvatra.open;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.valvatra.open.utils.LoginUtil;
import com.tencent.tauth.Tencent;

public class LoginActivity extends BaseActivity {

    private long lastClickTime;
    private LoginUtil mLoginUtil;

    /**
     * Only whether this is null is ever checked; it stays null when the intent has no "main"
     * extra.
     */
    private String mMain;

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        findViewById(R.id.iv_taobao).setOnClickListener(this);
        findViewById(R.id.rl_delete).setOnClickListener(this);
        findViewById(R.id.iv_weixin).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_wb).setOnClickListener(this);
        if (getIntent().getStringExtra("main") != null) {
            mMain = getIntent().getStringExtra("main");
        }
        // LoginUtil is created last and given this activity; the click, result and destroy
        // handlers all use this instance.
        mLoginUtil = new LoginUtil(this);
    }

    /**
     * 判断时间间隔
     */
    private boolean clickEnable() {
        boolean flag = false;
        long current = System.currentTimeMillis();
        // Throttle shared by all buttons: a click counts only if more than 2000 ms have passed
        // since the last accepted one, so clicks at 0 s and 1.5 s run only the first. lastClickTime
        // starts at 0, so the first click always passes.
        if (current - lastClickTime > 2000) {
            lastClickTime = current;
            flag = true;
        }
        return flag;
    }

    /**
     * 重载返回按钮，实现退出功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same exit animation as the delete button, and the key
        // event is still passed to super afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.solid, R.anim.tran_pre_out);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Clicks inside the throttle window are dropped silently, including the close button.
        if (clickEnable()) {
            switch (v.getId()) {
                case R.id.rl_delete:
                    finish();
                    overridePendingTransition(R.anim.solid, R.anim.tran_pre_out);
                    break;
                case R.id.iv_taobao:
                    mLoginUtil.taobaoLogin(new LoginUtil.LoginListener() {
                        @Override
                        public void setOnLoginListener(boolean isLogin) {
                            LoginActivity.this.login(isLogin);
                        }
                    });
                    break;
                case R.id.iv_qq:
                    mLoginUtil.QQlogin(new LoginUtil.LoginListener() {
                        @Override
                        public void setOnLoginListener(boolean isLogin) {
                            LoginActivity.this.login(isLogin);
                        }
                    });
                    break;
                case R.id.iv_wb:
                    mLoginUtil.WBLogin(new LoginUtil.LoginListener() {
                        @Override
                        public void setOnLoginListener(boolean isLogin) {
                            LoginActivity.this.login(isLogin);
                        }
                    });
                    break;
                case R.id.iv_weixin:
                    // No listener is passed here, so this login's outcome does not reach login()
                    // in this class.
                    mLoginUtil.weiXinLogin();
                    break;

            }
        }
    }

    private void login(boolean isLogin) {
        // A false result does nothing, so the screen stays open for another attempt.
        if (isLogin) {
            if (mMain != null) {
                Intent intent = new Intent(this, UserCollectionActivity.class);
                startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.tran_in, R.anim.solid);
            } else {
                // Without a "main" extra, the activity that started this one receives RESULT_OK
                // and no data.
                setResult(RESULT_OK);
                this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Alibaba callback context receives every result first, whatever the request code.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        // Only request 10100 paired with result 10101 is handed to Tencent, and its outcome is
        // delivered to LoginUtil's tencentLoginListener.
        if (requestCode == 10100 &&
                resultCode == 10101) {
            Tencent.handleResultData(data, mLoginUtil.tencentLoginListener);
        }
        // LoginUtil receives every result after the SDK handlers have run.
        mLoginUtil.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LoginUtil is notified only after the activity's own teardown has run.
        mLoginUtil.onDestroy();
    }
}
