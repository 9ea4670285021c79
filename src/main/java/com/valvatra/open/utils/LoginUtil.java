/*
 * Runs sign-in through the QQ, WeChat, Weibo and Alibaba SDK login flows. It records the provider
 * that succeeded in shared preferences under USER_LOGIN_TYPE and USER_ID, and caches tokens and
 * profiles through DAOManager. isLogin(listener) reads the stored type and checks the cached
 * token's deadline in epoch seconds. It then reports true at once, refreshes the token, or opens
 * that provider's authorization UI. Most paths end in loginSuccess or loginFail, which dismiss any
 * progress dialog and pass a boolean to the one LoginListener held in mLoginListener. The host
 * Activity must forward onActivityResult so Weibo SSO can finish, and call onDestroy to unregister
 * the WeChat API.
 */
package com.valvatra.open.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvatra.open.LoginActivity;
import com.valvatra.open.R;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.QQUserInfo;
import com.valvatra.open.domain.QQUserToken;
import com.valvatra.open.domain.WeiBoUser;
import com.valvatra.open.domain.WeiXinToken;
import com.valvatra.open.domain.WeiXinUser;
import com.valvatra.open.orm.DAOManager;
import com.valvatra.open.view.swipebacklayout.MProgressDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.openapi.RefreshTokenApi;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {
	/**
	 * Host Activity used for toasts, preferences and every SDK call; weiXinLogin finishes it when
	 * it is a LoginActivity.
	 */
	private Activity mContext;
	/**
	 * Static, so it is shared by all LoginUtil instances: the first constructor creates it, later
	 * ones reuse it, and a session set through one instance is seen by the others.
	 */
	public static Tencent mTencent;
	/** QQ重用监听器 */
	public IUiListener tencentLoginListener = new BaseUiListener() {
		// Built with the no-argument Handler constructor, so it posts to the Looper of the thread
		// that constructs this LoginUtil; the profile callback results are handled there.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 0x19 is what updateUserInfo's onComplete sends, with the profile JSONObject in
				// obj; 0x1a is what its onError sends.
				if (msg.what == 0x19) {// QQ登录获取个人信息成功
					JSONObject response = (JSONObject) msg.obj;
					String json = response.toString();
					Gson gson = new Gson();
					// If the session has become invalid, the profile is not stored, but
					// loginSuccess below still runs.
					if (mTencent != null && mTencent.isSessionValid()) {
						QQUserInfo mQQUserInfo = gson.fromJson(json,
								QQUserInfo.class);
						// 保存到数据库
						if (mQQUserInfo != null) {
							try {
								// Keeps at most one QQ user row: any existing row is deleted
								// before the new one is added.
								if (mDaoManager.queryQQUser() != null) {
									mDaoManager.deleteQQUser(mDaoManager
											.queryQQUser());
								}
								mDaoManager.addQQUser(mQQUserInfo);
								Log.i("url", "=======addQQUser====succeed=========");
							} catch (SQLException e) {
								e.printStackTrace();
								Log.i("url", "=======addQQUser====error=========");
							}
						}
					}
					// Reached even when the database write failed, because the SQLException is
					// only logged.
					loginSuccess();
				} else if (msg.what == 0x1a) {// QQ登录获取个人信息失败
					loginFail();
				}
			}
		};

		// Called by BaseUiListener.onComplete only for a non-empty JSON response; the token is
		// applied first so that updateUserInfo finds a valid session.
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			updateUserInfo();
		}

		// Does nothing when the session is not valid, and in that case the listener is never
		// notified.
		private void updateUserInfo() {
			if (mTencent != null && mTencent.isSessionValid()) {
				IUiListener listener = new IUiListener() {
					@Override
					public void onError(UiError e) {
						mHandler.sendEmptyMessage(0x1a);
					}

					@Override
					public void onComplete(final Object response) {
						Message msg = new Message();
						msg.obj = response;
						msg.what = 0x19;
						mHandler.sendMessage(msg);
					}

					// Cancelling the profile request sends no message, so neither loginSuccess nor
					// loginFail runs.
					@Override
					public void onCancel() {
					}
				};
				mInfo = new UserInfo(mContext, mTencent.getQQToken());
				mInfo.getUserInfo(listener);

			}
		}

		/**
		 * 保存QQ授权信息
		 * 
		 * @param values
		 */
		private void initOpenidAndToken(JSONObject values) {
			// Turns the response into a QQUserToken, stores it, and applies it to the shared
			// Tencent instance.
			String json = values.toString();
			Gson gson = new Gson();
			QQUserToken qqUserToken = gson.fromJson(json, QQUserToken.class);
			try {
				Calendar nowDate = Calendar.getInstance();
				nowDate.setTime(new Date());
				// expires_in arrives as a lifetime in seconds and is rewritten as an absolute
				// deadline. For example, now = 1000 and expires_in "7200" gives "8200", which
				// isLogin later compares with the current second.
				long timeNow = nowDate.getTimeInMillis() / 1000;
				// 加上开始时间
				qqUserToken.setExpires_in(String.valueOf(Long.parseLong(qqUserToken.getExpires_in())
						+ timeNow));
				// Keeps a single token row: it is inserted the first time and updated after that.
				if (mDaoManager.queryQQToken() == null) {
					// 保存QQ用户登录授权
					mDaoManager.addQQToken(qqUserToken);
				} else {
					mDaoManager.updateQQToken(qqUserToken);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			String openId = qqUserToken.getOpenid();
			String access_token = qqUserToken.getAccess_token();
			String expires_in = qqUserToken.getExpires_in();
			// The token and openid go to Tencent only when all three values are non-empty.
			if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(access_token, expires_in);
				mTencent.setOpenId(openId);
			}
			// The login type and user id are written whatever the check above decided, so USER_ID
			// can be empty here.
			SharedPreUtil.putString(mContext, "USER_LOGIN_TYPE", "QQ");
			SharedPreUtil.putString(mContext, "USER_ID", openId);
		}
	};

	/**
	 * Creates a new AuthInfo on every call, but the SsoHandler is created once and reused. The
	 * result comes back through onActivityResult, then authorizeCallBack, then mAuthLoginListener.
	 */
	private void wbAuth() {
		mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY",
				"http://www.login.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		if (mSsoHandler == null && mAuthInfo != null) {
			mSsoHandler = new SsoHandler(mContext, mAuthInfo);
		}
		if (mSsoHandler != null) {
			mSsoHandler.authorize(mAuthLoginListener);
		} else {
			loginFail();
		}
	}

	private LoginService mLoginService;
	private UserInfo mInfo;
	private LoginListener mLoginListener;
	private IWXAPI mWeiXinApi;
	private MProgressDialog mProgressDialog;
	/**
	 * Set only by refreshToken's success callback, just before getWeiXinPersonInfo reads it.
	 */
	private String mWeiXinUserInfoUrl;
	/**
	 * Loaded by the isLogin methods; refreshToken reads its refresh token, so it must be loaded
	 * before refreshToken runs.
	 */
	private WeiXinToken mWeiXinToken;
	private DAOManager mDaoManager;

	//微博SSO单点登陆授权
	private SsoHandler mSsoHandler;
	private UsersAPI mUsersAPI;
	private AuthInfo mAuthInfo;
	/**
	 * Receives the Weibo authorize result; it stores the token and then fetches the profile
	 * through weiBoLogin.
	 */
	private AuthListener mAuthLoginListener = new AuthListener();
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();
	/**
	 * Cached copy of the preference value, re-read at the start of each isLogin call.
	 */
	private String mLoginType;

	/**
	 * Reuses the static Tencent if one exists; the DAO manager comes from DAOManager.getInstance.
	 */
	public LoginUtil(Activity act) {
		this.mContext = act;
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		}
		// 获取数据库管理类
		mDaoManager = DAOManager.getInstance(mContext);

	}

	/**
	 * 判断用户之前是否已经登陆
	 * 
	 * @param loginListener
	 */
	public void isLogin(LoginListener loginListener) {
		// 设置登陆回调监听
		mLoginListener = loginListener;
		// Dispatches on the stored type "WX", "WB", "QQ" or "TB". Any other value, including the
		// empty default, goes to the last branch.
		mLoginType = getLoginType();
		//微信
		if ("WX".equals(mLoginType)) {
			// On SQLException the field keeps whatever it held before, so a token from an earlier
			// call may still be used.
			try {
				mWeiXinToken = mDaoManager.queryWeiXinToken();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if (mWeiXinToken != null) {
				// 判断是否过期
				Calendar nowDate = Calendar.getInstance();
				nowDate.setTime(new Date());
				long timeNow = nowDate.getTimeInMillis() / 1000;
				// The stored expires_in is an absolute epoch-second deadline, the way refreshToken
				// writes it.
				long expiresIn = Long.parseLong(mWeiXinToken.getExpires_in());

				// A token exactly at its deadline still counts as valid: now 8200 and deadline
				// 8200 give 0, which is not greater than 0.
				if (timeNow - expiresIn > 0) {// 过期
					// Asynchronous: the listener hears the result later, through loginSuccess or
					// loginFail.
					refreshToken();
				} else {
					// 没过期
					if (loginListener != null) {
						mLoginListener.setOnLoginListener(true);
					}
				}
			} else {
				// 去授权页面
				weiXinLogin();
			}
		} else if ("WB".equals(mLoginType)) {
			// 判断微博之前是否已经授权
			Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper
					.readAccessToken(mContext);
			// An empty stored Weibo token means the user never authorized, so the SSO flow starts.
			if (! StringUtil.isEmpty(oauth2AccessToken.getToken())) {
				// 判断是否过期
				Calendar nowDate = Calendar.getInstance();
				nowDate.setTime(new Date());
				// 当前时间
				long timeNow = nowDate.getTimeInMillis() / 1000;
				// 过期时间
				long expiresIn = oauth2AccessToken.getExpiresTime();
				if (timeNow - expiresIn > 0) {// 过期了
					// 过期刷新
					refreshTokenRequest(oauth2AccessToken.getRefreshToken());
				} else {
					// 没过期
					if (loginListener != null) {
						mLoginListener.setOnLoginListener(true);
					}
				}
			} else {
				// 去授权页面
				wbAuth();
			}
		} else if ("QQ".equals(mLoginType)) {// 判断QQ是否已经登录过
			// A live in-memory Tencent session takes priority; otherwise the stored token row's
			// deadline decides.
			if (mTencent.isSessionValid()) {
				if (loginListener != null) {
					mLoginListener.setOnLoginListener(true);
				}
			} else {
				// 判断是否授权过期
				try {
					QQUserToken qqUserToken = mDaoManager.queryQQToken();
					if (qqUserToken != null) {
						/** 判断是否授权过期 */
						Calendar nowDate = Calendar.getInstance();
						nowDate.setTime(new Date());
						// 当前时间
						long timeNow = nowDate.getTimeInMillis() / 1000;
						// 过期时间
						long expiresIn = Long.parseLong(qqUserToken.getExpires_in());
						// An expired QQ token is not refreshed; the full QQ login starts again.
						if (timeNow - expiresIn > 0) {// 已过期
							// 去授权页面
							mTencent.login(mContext, "all",
									tencentLoginListener);
						} else {// 没过期
							if (loginListener != null) {
								mLoginListener.setOnLoginListener(true);
							}
						}
					} else {
						// 去授权页面
						mTencent.login(mContext, "all", tencentLoginListener);
					}
				} catch (SQLException e) {
					// When the query fails, no listener call is made on this path.
					e.printStackTrace();
				}
			}

		} else if ("TB".equals(mLoginType)) {
			// 查询淘宝授权
			mLoginService = AlibabaSDK.getService(LoginService.class);
			// On a logged-in Alibaba session, the type and USER_ID are rewritten before true is
			// reported.
			Session session = mLoginService.getSession();
			if (session != null && session.isLogin()) {
				// 判断之前是否已经授权登陆过
				SharedPreUtil.putString(mContext, "USER_LOGIN_TYPE", "TB");
				SharedPreUtil.putString(mContext, "USER_ID", session.getUser().id);
				if (loginListener != null) {
					mLoginListener.setOnLoginListener(true);
				}
			} else {
				// 去授权页面
				taobaoLogin(mLoginListener);
			}
		} else {
			// 淘宝
			mLoginService = AlibabaSDK.getService(LoginService.class);
			// With no recognised type, the Alibaba session is checked without opening any login
			// UI, and false is reported when there is no session.
			Session session = mLoginService.getSession();
			if (session != null && session.isLogin()) {
				// 判断之前是否已经授权登陆过
				SharedPreUtil.putString(mContext, "USER_LOGIN_TYPE", "TB");
				SharedPreUtil.putString(mContext, "USER_ID", session.getUser().id);
				if (loginListener != null) {
					mLoginListener.setOnLoginListener(true);
				}
			} else {
				// 没授权
				if (loginListener != null) {
					mLoginListener.setOnLoginListener(false);
				}
			}
		}
	}

	/**
	 * Only the Weibo SSO handler gets the activity result; without this forwarding, AuthListener
	 * never fires.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Keeps the previous listener when null is passed; the result comes back through
	 * tencentLoginListener.
	 */
	public void QQlogin(LoginListener loginListener) {
		// 设置登陆回调监听
		if (loginListener != null) {
			mLoginListener = loginListener;
		}
		// 授权登陆
		mTencent.login(mContext, "all", tencentLoginListener);
	}

	/**
	 * 是否登录
	 * 
	 * @return true已经登录，false尚未登录
	 */
	public boolean isLogin() {
		// Makes the same expiry decisions as isLogin(listener) but never refreshes or opens a
		// login UI: an expired token simply gives false.
		boolean isLogin = false;
		mLoginType = getLoginType();
		if ("WX".equals(mLoginType)) {
			try {
				mWeiXinToken = mDaoManager.queryWeiXinToken();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// A token within its deadline gives true, and a missing or expired one gives false.
			if (mWeiXinToken != null) {
				// 判断是否过期
				Calendar nowDate = Calendar.getInstance();
				nowDate.setTime(new Date());
				long timeNow = nowDate.getTimeInMillis() / 1000;
				long expiresIn = Long.parseLong(mWeiXinToken.getExpires_in());

				if (timeNow - expiresIn > 0) {// 过期
					isLogin = false;
				} else {
					// 没过期
					isLogin = true;
				}
			} else {
				// 未登录
				isLogin = false;
			}
		} else if ("WB".equals(mLoginType)) {
			// 判断微博之前是否已经授权
			Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper
					.readAccessToken(mContext);
			if (! StringUtil.isEmpty(oauth2AccessToken.getToken())) {
				// 判断是否过期
				Calendar nowDate = Calendar.getInstance();
				nowDate.setTime(new Date());
				// 当前时间
				long timeNow = nowDate.getTimeInMillis() / 1000;
				// 过期时间
				long expiresIn = oauth2AccessToken.getExpiresTime();
				if (timeNow - expiresIn > 0) {// 过期了
					isLogin = false;
				} else {
					// 没过期
					isLogin = true;
				}
			} else {
				// 未授权
				isLogin = false;
			}
		} else if ("QQ".equals(mLoginType)) {// 判断QQ是否已经登录过
			if (mTencent.isSessionValid()) {
				isLogin = true;
			} else {
				// 判断是否授权过期
				try {
					QQUserToken qqUserToken = mDaoManager.queryQQToken();
					if (qqUserToken != null) {
						/** 判断是否授权过期 */
						Calendar nowDate = Calendar.getInstance();
						nowDate.setTime(new Date());
						// 当前时间
						long timeNow = nowDate.getTimeInMillis() / 1000;
						// 过期时间
						long expiresIn = Long.parseLong(qqUserToken.getExpires_in());
						if (timeNow - expiresIn > 0) {// 已过期
							isLogin = false;
						} else {// 没过期
							isLogin = true;
						}
					} else {
						// 未授权
						isLogin = false;
					}
				} catch (SQLException e) {
					// When the query fails, isLogin keeps its initial value of false.
					e.printStackTrace();
				}
			}

		} else if ("TB".equals(mLoginType)) {
			mLoginService = AlibabaSDK.getService(LoginService.class);
			Session session = mLoginService.getSession();
			if (session != null && session.isLogin()) {
				// 判断之前是否已经授权登陆过
				SharedPreUtil.putString(mContext, "USER_LOGIN_TYPE", "TB");
				SharedPreUtil.putString(mContext, "USER_ID", session.getUser().id);
				isLogin = true;
			} else {
				// 未授权
				isLogin = false;
			}
		} else {
			// 淘宝
			SharedPreUtil.putString(mContext, "USER_LOGIN_TYPE", "TB");
			// "TB" is written before the session is checked, so an unknown or empty type becomes
			// "TB" after this call even when the result is false.
			mLoginService = AlibabaSDK.getService(LoginService.class);
			Session session = mLoginService.getSession();
			if (session != null && session.isLogin()) {
				// 判断之前是否已经授权登陆过
				SharedPreUtil.putString(mContext, "USER_LOGIN_TYPE", "TB");
				SharedPreUtil.putString(mContext, "USER_ID", session.getUser().id);
				isLogin = true;
			} else {
				// 没授权
				isLogin = false;
			}
		}
		return isLogin;
	}

	/**
	 * 微信授权登陆
	 */
	public void weiXinLogin() {
		// Registers the app with WeChat, then sends a SendAuth request only if the WeChat app is
		// installed. This method itself never notifies the listener.
		mWeiXinApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID",
				true);
		mWeiXinApi.registerApp("YOUR_WEIXIN_APP_ID");
		if (!mWeiXinApi.isWXAppInstalled()) {
			Toast.makeText(mContext, mContext.getString(R.string.dear_no_install_weixin), Toast.LENGTH_SHORT).show();
		} else {
			BaseConstants.IS_SHARE = false;
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			mWeiXinApi.sendReq(req);
			// The host is finished right after the request is sent, but only when it is a
			// LoginActivity.
			if (mContext instanceof LoginActivity) {
				mContext.finish();
			}
		}
	}

	/**
	 * 淘宝登陆授权
	 * 
	 * @param loginListener
	 */
	public void taobaoLogin(LoginListener loginListener) {
		// 设置登陆回调监听
		if (loginListener != null) {
			mLoginListener = loginListener;
		}
		// 淘宝
		mLoginService = AlibabaSDK.getService(LoginService.class);
		// On success the type and USER_ID are stored before loginSuccess runs.
		mLoginService.showLogin(mContext, new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				SharedPreUtil.putString(mContext, "USER_LOGIN_TYPE", "TB");
				SharedPreUtil.putString(mContext, "USER_ID", session.getUser().id);
				loginSuccess();
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// Error code 10003 skips the failure toast but still dismisses the dialog and
				// reports false; any other code goes through loginFail.
				if (10003 != errorCode) {
					loginFail();
				} else {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					if (mLoginListener != null) {
						mLoginListener.setOnLoginListener(false);
					}
				}
			}
		});
	}

	/**
	 * 登陆成功
	 */
	private void loginSuccess() {
		// Shows the toast, hides any progress dialog, and reports true when a listener is set.
		Toast.makeText(mContext, mContext.getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
		// 隐藏进度条
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (mLoginListener != null) {
			mLoginListener.setOnLoginListener(true);
		}
	}

	/**
	 * 设置用户登录类型
	 * 
	 * @param loginType
	 */
	public void setLoginType(String loginType) {
		// Writes the type to preferences as well, because both isLogin methods read it from there
		// rather than from this field.
		mLoginType = loginType;
		SharedPreUtil.putString(mContext, "USER_LOGIN_TYPE", loginType);
	}

	/**
	 * 获取用户登录类型
	 * 
	 * @return 登录类型
	 */
	public String getLoginType() {
		// Defaults to an empty string, which sends isLogin to its last branch.
		return SharedPreUtil
				.getString(mContext, "USER_LOGIN_TYPE", "");
	}

	/**
	 * 刷新微信access_token，成功后获取微信个人信息
	 */
	private void refreshToken() {
		// Needs mWeiXinToken to be loaded already. The dialog opened here is dismissed by
		// loginSuccess or loginFail.
		mProgressDialog = new MProgressDialog(this.mContext);
		mProgressDialog.showProgress(mContext.getResources().getString(R.string.logining), true);
		String refreshTokenUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WEIXIN_APP_ID"
				+ "&grant_type=refresh_token&refresh_token="
				+ mWeiXinToken.getRefresh_token();
		// The 5000 passed to HttpUtils is its timeout in milliseconds.
		HttpUtils http = new HttpUtils(5000);
		http.send(HttpRequest.HttpMethod.GET, refreshTokenUrl,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> result) {
						String json = result.result.toString();
						Gson gson = new Gson();
						WeiXinToken weiXinToken = gson.fromJson(json, WeiXinToken.class);
						// 设置开始时间为当前时间
						Calendar nowDate = Calendar.getInstance();
						nowDate.setTime(new Date());
						long timeNow = nowDate.getTimeInMillis() / 1000;
						// Same conversion as the QQ token: the lifetime in seconds plus the
						// current second gives the stored deadline.
						weiXinToken.setExpires_in(String.valueOf(Long.parseLong(weiXinToken.getExpires_in()) + timeNow));
						String accessToken = weiXinToken.getAccess_token();
						String openId = weiXinToken.getOpenid();
						try {
							// The refreshed token overwrites the stored row, so the next isLogin
							// sees the new deadline.
							mDaoManager.updateWeiXinToken(weiXinToken);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						// The profile URL is built from the refreshed token and openid. It must be
						// set before getWeiXinPersonInfo, which reads mWeiXinUserInfoUrl.
						mWeiXinUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
								+ accessToken + "&openid=" + openId;
						getWeiXinPersonInfo();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loginFail();
					}
				});
	}

	/**
	 * 登陆失败
	 */
	private void loginFail() {
		// 隐藏进度条
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (mLoginListener != null) {
			mLoginListener.setOnLoginListener(false);
		}
		Toast.makeText(mContext, mContext.getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取微信的个人信息
	 */
	private void getWeiXinPersonInfo() {
		// Sends a GET to mWeiXinUserInfoUrl; both outcomes end in loginSuccess or loginFail.
		HttpUtils http1 = new HttpUtils(5000);
		http1.send(HttpRequest.HttpMethod.GET, mWeiXinUserInfoUrl,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> result) {
						// 写入登陆类型
						SharedPreUtil.putString(mContext, "USER_LOGIN_TYPE", "WX");

						String json = result.result.toString();
						Gson gson = new Gson();
						WeiXinUser weiXinUser = gson.fromJson(json, WeiXinUser.class);
						// 写入用户Id
						SharedPreUtil.putString(mContext, "USER_ID", weiXinUser.getOpenid());
						// 保存到数据库
						try {
							// Keeps a single WeChat user row by deleting the old one before
							// adding.
							if (mDaoManager.queryWeiXinUser() != null) {
								mDaoManager.deleteWeiXinUser(mDaoManager.queryWeiXinUser());
							}
							mDaoManager.addWeiXinUser(weiXinUser);
						} catch (SQLException e1) {
							e1.printStackTrace();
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
	 * 微博登陆
	 */
	public void WBLogin(LoginListener loginListener) {
		// Keeps the previous listener when null is passed; the result arrives through AuthListener
		// after onActivityResult.
		if (loginListener != null) {
			mLoginListener = loginListener;
		}
		wbAuth();
	}

	/**
	 * 注销微信API
	 */
	public void onDestroy() {
		// Undoes the registerApp call in weiXinLogin; it does nothing if weiXinLogin never ran.
		if (mWeiXinApi != null) {
			mWeiXinApi.unregisterApp();
		}
	}

	/**
	 * QQ登出
	 */
	public void QQLogOut(){
		// Clears only the Tencent session. The stored QQ token row and preferences stay, so
		// isLogin can still report true from that row's deadline.
		if(mTencent.isReady()){
			mTencent.logout(mContext);
		}
	}

	/**
	 * 微博登出
	 */
	public void WeiBoLogout(LoginListener loginListener){
		// Replaces the listener even when null is passed. The stored Weibo token is sent to
		// LogoutAPI, and the reply goes to LogOutRequestListener.
		this.mLoginListener = loginListener;
		Oauth2AccessToken mAccessToken = AccessTokenKeeper
				.readAccessToken(mContext);
		LogoutAPI mLogoutAPI = new LogoutAPI(mContext,
				"YOUR_WEIBO_APP_KEY", mAccessToken);
		mLogoutAPI.logout(mLogoutListener);
	}

	/**
	 * 微博登出 授权监听器
	 * 
	 * 
	 */
	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// An empty response, or JSON without a "result" key, ends here without any listener
			// call.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");
					// A "true" result, in any letter case, clears the stored token. On this path
					// the listener's true means the logout succeeded.
					if ("true".equalsIgnoreCase(value)) {
						// 清空当前Token
						AccessTokenKeeper.clear(mContext);
						if(mLoginListener != null){
							mLoginListener.setOnLoginListener(true);
						}
					} else {
						if(mLoginListener != null){
							mLoginListener.setOnLoginListener(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			if(mLoginListener != null){
				mLoginListener.setOnLoginListener(false);
			}
			Toast.makeText(mContext, 	mContext.getString(R.string.quite_fail),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 微博授权监听器
	 * 
	 * 
	 */
	private class AuthListener implements WeiboAuthListener {

		/**
		 * The token is saved before the profile request, so a later isLogin can check or refresh
		 * it even if that request fails.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// 判断 Token 是否有效
			if (accessToken != null && accessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(mContext, accessToken);
				//获取用户信息
				weiBoLogin(accessToken);
			} else {
				// 授权失败
				loginFail();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			loginFail();
		}

		/**
		 * Cancelling the authorization calls neither loginSuccess nor loginFail.
		 */
		@Override
		public void onCancel() {
		}
	}

	/**
	 * 微博登陆
	 * @param accessToken
	 */
	private void weiBoLogin(Oauth2AccessToken accessToken) {
		// 获取用户信息接口
		mUsersAPI = new UsersAPI(mContext,"YOUR_WEIBO_APP_KEY", accessToken);
		// 获取用户信息
		long uid = Long.parseLong(accessToken.getUid());
		mUsersAPI.show(uid, mWeiBoListener);
	}

	/**
	 * Receives the Weibo profile. An empty response reports nothing; otherwise it keeps one stored
	 * user row and records "WB" with the user's id.
	 */
	private RequestListener mWeiBoListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i("", response);
				Gson gson = new Gson();
				WeiBoUser weiBoUser = gson.fromJson(response, WeiBoUser.class);
				try {
					if (mDaoManager.queryWeiBoUser() != null) {
						mDaoManager.deleteWeiBoUser(mDaoManager.queryWeiBoUser());
					}
					mDaoManager.addWeiBoUser(weiBoUser);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				//写入登陆类型
				SharedPreUtil.putString(mContext, "USER_LOGIN_TYPE","WB");
				SharedPreUtil.putString(mContext, "USER_ID",weiBoUser.getId());
				loginSuccess();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.i("", e.getMessage());
			loginFail();
		}
	};
	/** 刷新微博的access_token */
	private void refreshTokenRequest(final String refreshToken) {
		// On success the refreshed token is saved and success is reported without fetching the
		// profile again, unlike the WeChat refresh path.
		RefreshTokenApi refreshTokenAPI = RefreshTokenApi.create(mContext);
		refreshTokenAPI.refreshToken("YOUR_WEIBO_APP_KEY", refreshToken,
				new RequestListener() {
					@Override
					public void onWeiboException(WeiboException arg0) {
						loginFail();
					}

					@Override
					public void onComplete(String result) {
						Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(result);
						if (accessToken != null && accessToken.isSessionValid()) {
							// 保存刷新后的 Token
							AccessTokenKeeper.writeAccessToken(mContext, accessToken);
							loginSuccess();
						} else {
							loginFail();
						}
					}
				});
	}
	/**
	 * QQ授权回调基类
	 */
	private class BaseUiListener implements IUiListener{

		/**
		 * A null response or an empty JSONObject fails; anything else is cast to JSONObject and
		 * handed to doComplete.
		 */
		@Override
		public void onComplete(Object response) {
			if(response == null){
				loginFail();
			}else {
				JSONObject jsonResponse = (JSONObject) response;
				if(jsonResponse != null && jsonResponse.length() == 0){
					loginFail();
				} else {
					doComplete(jsonResponse);
				}
			}
		}

		/**
		 * No-op hook; tencentLoginListener overrides it to store the token and fetch the profile.
		 */
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError uiError) {
			loginFail();
		}

		/**
		 * Cancellation reports nothing to the listener.
		 */
		@Override
		public void onCancel() {
		}

	}
	/**
	 * 登陆回调监听器
	 */
	public  interface LoginListener {
		/**
		 * One boolean for every outcome; for WeiBoLogout it reports the logout result rather than
		 * a login.
		 */
		public  void setOnLoginListener(boolean isLogin);
	}
}
