/*
 * Tests how LoginUtil decides whether the user is signed in. The login type in the
 * "USER_LOGIN_TYPE" preference picks where the token is read: the ORM tables for WX and QQ,
 * AccessTokenKeeper for WB, the Taobao login service for other types. Expiry is stored as absolute
 * epoch seconds and compared with now. isLogin() answers at once, while isLogin(callback) may
 * answer later after a refresh or sign-in. Static fields of the login SDK classes carry over
 * between tests, so resetStandIns clears them before each test.
 */
package com.valvatra.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.sdk.android.login.LoginServiceStandIn;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.openapi.RefreshTokenApi;
import com.tencent.tauth.Tencent;
import com.valvatra.open.domain.QQUserToken;
import com.valvatra.open.domain.WeiXinToken;
import com.valvatra.open.orm.DAOHelper;
import com.valvatra.open.orm.DAOManager;
import com.valvatra.open.utils.AccessTokenKeeper;
import com.valvatra.open.utils.LoginUtil;
import com.valvatra.open.utils.SharedPreUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SignedInStateTest extends AppTestCase {

	private Activity activity;
	private Boolean answer;

	@Before
	public void resetStandIns() {
		LoginServiceStandIn.session = new Session(false, null);
		LoginServiceStandIn.lastLoginCallback = null;
		Tencent.loginListener = null;
		RefreshTokenApi.lastListener = null;
		RefreshTokenApi.lastRefreshToken = null;
		// A bare Activity is enough for LoginUtil to be built on.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A fresh LoginUtil with a fresh QQ SDK object, as after a restart. */
	private LoginUtil util() {
		LoginUtil.mTencent = null;
		return new LoginUtil(activity);
	}

	/**
	 * The answer is reset to null first, so a null return means the callback had not been called
	 * by the time isLogin returned, for instance while a sign-in screen or refresh is pending.
	 */
	private Boolean ask(LoginUtil util) {
		answer = null;
		util.isLogin(ok -> answer = ok);
		return answer;
	}

	private static long now() {
		// Epoch seconds, the unit the stored expiries use.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Saves the type, then a token expiring at expiresAt; WX and QQ parse the same JSON into their
	 * own classes, and any other type writes a Weibo token with refresh token "wb-refresh".
	 */
	private void store(String type, long expiresAt) throws Exception {
		SharedPreUtil.putString(context, "USER_LOGIN_TYPE", type);
		DAOHelper db = DAOManager.getInstance(context).helper;
		String json = "{\"openid\":\"wx-openid\",\"access_token\":\"t\",\"refresh_token\":\"wx-refresh\",\"expires_in\":\""
				+ expiresAt + "\"}";
		if ("WX".equals(type)) {
			db.getWeiXinTokenDao().createOrUpdate(new Gson().fromJson(json, WeiXinToken.class));
		} else if ("QQ".equals(type)) {
			db.getQQUserTokenDao().createOrUpdate(new Gson().fromJson(json, QQUserToken.class));
		} else {
			AccessTokenKeeper.writeAccessToken(context, new Oauth2AccessToken("1001", "t", "wb-refresh", expiresAt));
		}
	}

	@Test
	public void storedTokenCountsAsSignedInUntilItExpiresPerLoginType() throws Exception {
		for (String type : new String[] {"WX", "WB", "QQ"}) {
			store(type, now() + 3600);
			// An hour ahead counts as signed in both synchronously and through the callback; sixty
			// seconds past does not.
			assertTrue(type, util().isLogin());
			assertEquals(type, Boolean.TRUE, ask(util()));
			store(type, now() - 60);
			assertFalse(type, util().isLogin());
		}

		SharedPreUtil.putString(context, "USER_LOGIN_TYPE", "");
		assertEquals(Boolean.FALSE, ask(util()));
		assertFalse(util().isLogin());
		SharedPreUtil.putString(context, "USER_LOGIN_TYPE", "XX");
		// Any type other than WX, WB or QQ falls back to the Taobao session, whose user id is then
		// stored as USER_ID.
		LoginServiceStandIn.session = new Session(true, new User("tb-1", "nick", ""));
		assertTrue(util().isLogin());
		assertEquals("tb-1", SharedPreUtil.getString(context, "USER_ID", ""));
		assertEquals(Boolean.TRUE, ask(util()));

		LoginServiceStandIn.session = new Session(false, null);
		assertFalse(util().isLogin());
		// With no Taobao session the callback stays unanswered and the Taobao sign-in is opened.
		assertNull(ask(util()));
		assertNotNull("Taobao sign-in opened", LoginServiceStandIn.lastLoginCallback);
	}

	@Test
	public void expiredTokenIsRenewedPerLoginType() throws Exception {
		store("WX", now() - 60);
		ask(util());
		// The WeChat refresh answers later, so the test polls, while the Weibo refresh below is
		// completed by hand through its listener.
		waitFor("the WeChat refresh", () -> answer != null);
		assertEquals(Boolean.TRUE, answer);
		assertTrue(util().isLogin());
		long expires = Long.parseLong(DAOManager.getInstance(context).queryWeiXinToken().getExpires_in());
		// The renewed expiry is now plus the 7200 seconds returned, within five seconds of slack
		// for elapsed time.
		assertEquals(now() + 7200, expires, 5d);

		store("WB", now() - 60);
		ask(util());
		assertEquals("wb-refresh", RefreshTokenApi.lastRefreshToken);
		RefreshTokenApi.lastListener.onComplete("{\"uid\":\"1001\",\"access_token\":\"wb-new\",\"expires_in\":7200}");
		assertEquals(Boolean.TRUE, answer);
		assertTrue(util().isLogin());
		assertEquals("wb-new", AccessTokenKeeper.readAccessToken(context).getToken());
		store("WB", now() - 60);
		ask(util());
		// A failed Weibo refresh answers false and toasts login_fail.
		RefreshTokenApi.lastListener.onWeiboException(new WeiboException("expired"));
		assertEquals(Boolean.FALSE, answer);
		assertEquals(context.getString(R.string.login_fail), lastToast());

		store("QQ", now() - 60);
		// An expired QQ token is not renewed here; the QQ sign-in is opened instead and no answer
		// comes yet.
		assertNull(ask(util()));
		assertNotNull("QQ sign-in opened", Tencent.loginListener);
	}

	@Test
	public void qqSignInStoresExpiryInSecondsFromNowFirstTimeAndAgainWithAnotherAccount() throws Exception {
		// The second pass signs in with another openid, so the stored token and USER_ID must be
		// replaced, not kept.
		for (int i = 0; i < 2; i++) {
			util().QQlogin(null);
			Tencent.loginListener.onComplete(new JSONObject()
					.put("openid", "qq-" + i).put("access_token", "qq-token").put("expires_in", "7200"));
			QQUserToken stored = DAOManager.getInstance(context).queryQQToken();
			assertEquals("qq-" + i, stored.getOpenid());
			assertEquals("qq-" + i, SharedPreUtil.getString(context, "USER_ID", ""));
			long expires = Long.parseLong(stored.getExpires_in());
			// QQ returns "7200" as seconds from now, stored as now plus 7200.
			assertEquals("sign-in " + i, now() + 7200, expires, 5d);
			assertTrue("sign-in " + i, util().isLogin());
		}
	}
}
