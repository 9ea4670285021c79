/*
 * Receives WeChat SDK results for both sharing and login. onCreate shows a cancelable progress
 * dialog, registers the app and passes the launching intent to handleIntent, which calls back into
 * onResp. A successful share shows a toast, reports the share to the app's server and finishes. A
 * successful login runs two chained HTTP GETs: the auth code is exchanged for a token, which is
 * stored, then the user profile is fetched, saved to preferences and the DAO, and loginSuccess
 * navigates on. Failures dismiss the dialog and show a toast without finishing.
 */
package com.valvatra.open.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.valvatra.open.MainActivity;
import com.valvatra.open.R;
import com.valvatra.open.UserCollectionActivity;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.WeiXinToken;
import com.valvatra.open.domain.WeiXinUser;
import com.valvatra.open.orm.DAOManager;
import com.valvatra.open.utils.SharedPreUtil;
import com.valvatra.open.utils.UserUtils;
import com.valvatra.open.view.swipebacklayout.MProgressDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 微信第三方开放平台绑定
 */
public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    /**
     * Created and registered in onCreate and unregistered in onDestroy; handleIntent on it is what
     * triggers onResp.
     */
    private IWXAPI api;
    private String mUserInfoUrl;
    private DAOManager mDaoManager;
    private WeiXinToken mWeiXinToken;
    /**
     * Not read here; the openId from the response is captured in a local final variable and used
     * instead.
     */
    private String mOpenId;
    private MProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new MProgressDialog(this);
        // Empty text keeps the layout's default message, and true lets the user cancel the dialog.
        mProgressDialog.showProgress("", true);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",
                true);
        mDaoManager = DAOManager.getInstance(this);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK does any work. Denied, cancelled and every other code simply finish the
        // activity.
        switch (baseResp.errCode) {
            //发送成功
            case BaseResp.ErrCode.ERR_OK:
                // This static flag tells a share result apart from a login result, because both
                // arrive through onResp.
                if (BaseConstants.IS_SHARE) {
                    Toast.makeText(this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
                    countShare();
                    finish();
                    return;
                }
                setContentView(R.layout.activity_login);
                // On the login path the response is assumed to be an auth response; its code is
                // what the token request exchanges.
                SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                LogUtils.i("------TYPE-----" + sendResp.getType());
                final String openId = baseResp.openId;
                String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                        + sendResp.code + "&grant_type=authorization_code";
                // Connection timeout of 1000 * 10 = 10,000 ms; the same value is used for every
                // request in this class.
                HttpUtils http = new HttpUtils(1000 * 10);
                http.send(HttpRequest.HttpMethod.GET,
                        accessTokenUrl,
                        new RequestCallBack<Object>() {

                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                String s = responseInfo.result.toString();
                                Gson gson = new Gson();
                                WeiXinToken weiXinToken = gson.fromJson(s, WeiXinToken.class);
                                // An error answer (e.g. a used or expired code) carries no token.
                                if (weiXinToken.getAccess_token() == null) {
                                    loginFail();
                                    return;
                                }
                                Calendar nowDate = Calendar.getInstance();
                                nowDate.setTime(new Date());
                                long timeNow = nowDate.getTimeInMillis() / 1000;
                                // expires_in arrives as a lifetime in seconds and is stored as an
                                // absolute epoch second. For example, a lifetime of 7200 with
                                // timeNow at 1000 gives "8200".
                                weiXinToken.setExpires_in(String.valueOf(Long.parseLong(weiXinToken.getExpires_in()) + timeNow));
                                String accessToken = weiXinToken.getAccess_token();
                                // A failed insert is only logged. The profile request still goes
                                // ahead with the token held in memory.
                                try {
                                    mDaoManager.addWeiXinToken(weiXinToken);
                                    Log.i("url", "=======addWeiXinToken====succeed=========");
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    Log.i("url", "=======addWeiXinToken====SQLException=========");
                                }
                                mUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
                                getPersonInfo();

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                loginFail();
                            }
                        });
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    //登陆失败
    private void loginFail() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        Toast.makeText(this, getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        if (api != null) {
            api.unregisterApp();
        }
    }

    /**
     * 登陆成功后的回调函数
     */
    private void loginSuccess() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT)
                .show();
        // A static flag decides whether to open UserCollectionActivity; either way this activity
        // finishes afterwards.
        if (MainActivity.mIsMainActivity) {
            Intent intent = new Intent(this, UserCollectionActivity.class);
            startActivity(intent);
            finish();
            // Called after startActivity and finish so the custom enter and exit animations
            // replace the default transition.
            overridePendingTransition(R.anim.tran_in, R.anim.solid);
        } else {
            finish();
        }
    }

    public void getPersonInfo() {
        HttpUtils http = new HttpUtils(1000 * 10);
        http.send(HttpRequest.HttpMethod.GET,
                mUserInfoUrl,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String s = responseInfo.result.toString();
                        try {
                            JSONObject weiXinUserJson = new JSONObject(s);
                            // optInt returns 0 when errcode is absent, so a normal profile passes.
                            // A body that is not JSON throws, is caught and printed, and the
                            // profile parse below still runs.
                            if (weiXinUserJson.optInt("errcode") != 0) {
                                loginFail();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The login type is written before the profile is parsed, and the openid
                        // becomes the stored USER_ID.
                        SharedPreUtil.putString(WXEntryActivity.this, "USER_LOGIN_TYPE", "WX");
                        Gson gson = new Gson();
                        WeiXinUser weiXinUser = gson.fromJson(s, WeiXinUser.class);
                        SharedPreUtil.putString(WXEntryActivity.this, "USER_ID", weiXinUser.getOpenid());
                        try {
                            mDaoManager.addWeiXinUser(weiXinUser);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            Log.i("url", "=======addWeiXinUser====error=========");
                        }
                        loginSuccess();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loginFail();
                    }
                });
    }

    /**
     * Reports a share to the app's own server using the current user id and UserUtils.mListId. The
     * result is only logged, and failure is ignored. It is fire-and-forget, and onResp finishes
     * the activity straight after calling it.
     */
    private void countShare() {
        String url = UserUtils.BASEURL + "sharelist/?userId=" + UserUtils.getUserId(this) + "&listId=" + UserUtils.mListId;
        HttpUtils http = new HttpUtils(1000 * 10);
        http.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        LogUtils.d("===========share succeed=====");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }
}
