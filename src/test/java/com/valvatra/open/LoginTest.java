/*
 * Robolectric tests of sign-in through LoginActivity and WXEntryActivity for Taobao, QQ, Weibo and
 * WeChat. The SDK classes keep the last callback or listener in static fields, so a test taps a
 * button and then completes or fails that captured callback itself. Results are read from the
 * USER_LOGIN_TYPE and USER_ID prefs, the DAO's token and user rows, and whether the screen
 * finishes, opens UserCollectionActivity or returns RESULT_OK. Before each test those static
 * fields are cleared and the session signed out, so no callback carries over; the dropped-click
 * check relies on this.
 */
package com.valvatra.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.sdk.android.login.LoginServiceStandIn;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.WeiXinToken;
import com.valvatra.open.orm.DAOManager;
import com.valvatra.open.utils.LoginUtil;
import com.valvatra.open.utils.SharedPreUtil;
import com.valvatra.open.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	@Before
	public void resetStandIns() {
		LoginServiceStandIn.session = new Session(false, null);
		LoginServiceStandIn.lastLoginCallback = null;
		Tencent.loginListener = null;
		UserInfo.lastListener = null;
		SsoHandler.authListener = null;
		AsyncWeiboRunner.lastListener = null;
	}

	private LoginActivity open(boolean fromHome) {
		// The "main" extra marks a launch from home: success then opens UserCollectionActivity,
		// while without it the screen returns RESULT_OK.
		Intent intent = new Intent(context, LoginActivity.class);
		if (fromHome) {
			intent.putExtra("main", "main");
		}
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private String pref(String key) {
		// An unset key reads as "".
		return SharedPreUtil.getString(context, key, "");
	}

	private static void assertOpened(Class<?> screen, Activity from) {
		assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	@Test
	public void taobaoSignInOpensCollectionFromHomeElseReturnsOkAndFailureStays() {
		LoginActivity failed = open(true);
		failed.findViewById(R.id.iv_taobao).performClick();
		// A failed Taobao sign-in shows login_fail, keeps the screen open and starts nothing.
		LoginServiceStandIn.lastLoginCallback.onFailure(10004, "fail");
		assertEquals(context.getString(R.string.login_fail), lastToast());
		assertFalse(failed.isFinishing());
		assertNull(nextStarted(failed));

		LoginActivity home = open(true);
		home.findViewById(R.id.iv_taobao).performClick();
		LoginServiceStandIn.session = new Session(true, new User("tb-1", "nick", ""));
		LoginServiceStandIn.lastLoginCallback.onSuccess(LoginServiceStandIn.session);
		assertEquals("TB", pref("USER_LOGIN_TYPE"));
		assertEquals("tb-1", pref("USER_ID"));
		assertOpened(UserCollectionActivity.class, home);

		LoginActivity other = open(false);
		other.findViewById(R.id.iv_taobao).performClick();
		LoginServiceStandIn.lastLoginCallback.onSuccess(LoginServiceStandIn.session);
		assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
		assertTrue(other.isFinishing());
	}

	private LoginActivity qqLogin() throws Exception {
		LoginActivity login = open(false);
		login.findViewById(R.id.iv_qq).performClick();
		// QQ sign-in completes in two steps: the login listener gets openid and token, then the
		// profile listener gets the nickname. The main looper is then idled to run the work they
		// post.
		Tencent.loginListener.onComplete(new JSONObject()
				.put("openid", "qq-openid").put("access_token", "qq-token").put("expires_in", "7200"));
		UserInfo.lastListener.onComplete(new JSONObject().put("nickname", "qq-user").put("figureurl_qq_2", ""));
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	@Test
	public void qqSignInStoresTokenAndProfileAndKeepsOneUserRow() throws Exception {
		LoginActivity login = qqLogin();
		assertEquals("QQ", pref("USER_LOGIN_TYPE"));
		assertEquals("qq-openid", pref("USER_ID"));
		DAOManager dao = DAOManager.getInstance(context);
		assertEquals("qq-token", dao.queryQQToken().getAccess_token());
		assertEquals("qq-user", dao.queryQQUser().getNickname());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());

		qqLogin();
		// Signing in again with QQ keeps exactly one QQ user row.
		assertEquals(1, dao.helper.getQQUserInfoDao().countOf());
	}

	@Test
	public void weiboSignInStoresUserAndProfileFailureStays() throws Exception {
		LoginActivity login = open(true);
		login.findViewById(R.id.iv_wb).performClick();
		Bundle auth = new Bundle();
		auth.putString("uid", "1001");
		auth.putString("access_token", "wb-token");
		auth.putString("refresh_token", "wb-refresh");
		auth.putString("expires_in", "7200");
		SsoHandler.authListener.onComplete(auth);
		// Authorization succeeds but the profile fetch fails: login_fail shows and the screen
		// stays open. The same listener then completes the sign-in.
		AsyncWeiboRunner.lastListener.onWeiboException(new WeiboException("down"));
		assertEquals(context.getString(R.string.login_fail), lastToast());
		assertFalse(login.isFinishing());

		AsyncWeiboRunner.lastListener.onComplete(new JSONObject().put("id", "1001")
				.put("screen_name", "wb-user").put("profile_image_url", "").toString());
		assertEquals("WB", pref("USER_LOGIN_TYPE"));
		assertEquals("1001", pref("USER_ID"));
		assertEquals("wb-user", DAOManager.getInstance(context).queryWeiBoUser().getScreen_name());
		assertOpened(UserCollectionActivity.class, login);
	}

	@Test
	public void weChatAbsentSecondQuickClickDroppedCloseAndBackLeave() {
		LoginActivity login = open(false);
		login.findViewById(R.id.iv_weixin).performClick();
		assertEquals(context.getString(R.string.dear_no_install_weixin), lastToast());
		// A Taobao tap right after the WeChat tap is dropped, so no login callback is captured and
		// the screen stays open.
		login.findViewById(R.id.iv_taobao).performClick();
		assertNull(LoginServiceStandIn.lastLoginCallback);
		assertFalse(login.isFinishing());

		LoginActivity closed = open(false);
		closed.findViewById(R.id.rl_delete).performClick();
		assertTrue(closed.isFinishing());

		LoginActivity back = open(false);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
	}

	private WXEntryActivity reply(int errCode) {
		return reply(errCode, "wx-code", "wx-openid");
	}

	private WXEntryActivity reply(int errCode, String code, String openId) {
		Intent intent = new Intent(context, WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_TYPE, SendAuth.TYPE)
				.putExtra(WXAPIFactory.EXTRA_CODE, code).putExtra(WXAPIFactory.EXTRA_OPEN_ID, openId);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void weChatAuthReplyStoresTokenAndUserAndOpensCollectionAlsoOverAnExpiredToken() throws Exception {
		DAOManager dao = DAOManager.getInstance(context);
		// An old token with expires_in "1" is stored first; the reply must still sign in and
		// replace it.
		dao.addWeiXinToken(new Gson().fromJson("{\"openid\":\"wx-openid\",\"access_token\":\"old\",\"expires_in\":\"1\"}", WeiXinToken.class));
		WXEntryActivity entry = reply(BaseResp.ErrCode.ERR_OK);
		waitFor("the WeChat sign-in", entry::isFinishing);
		assertTrue(new LoginUtil(entry).isLogin());
		assertEquals("wx-token", dao.queryWeiXinToken().getAccess_token());
		long expires = Long.parseLong(dao.queryWeiXinToken().getExpires_in());
		// expires_in is stored as absolute seconds, now plus 7200, within 5 s; e.g. with now at T
		// seconds it is T+7200.
		assertEquals(System.currentTimeMillis() / 1000 + 7200, expires, 5d);
		assertEquals("微信用户", dao.queryWeiXinUser().getNickname());
		assertEquals("WX", pref("USER_LOGIN_TYPE"));
		assertEquals("wx-openid", pref("USER_ID"));
		assertOpened(UserCollectionActivity.class, entry);
	}

	@Test
	public void weChatErrorAnswersToTheCodeOrTheProfileFailTheSignIn() throws Exception {
		// One reply carries a code the server rejects and one an openid whose profile fails; each
		// shows login_fail, stays open and stores no user.
		for (String[] reply : new String[][] {{"used-code", "wx-openid"}, {"wx-code", "other-openid"}}) {
			ShadowToast.reset();
			WXEntryActivity entry = reply(BaseResp.ErrCode.ERR_OK, reply[0], reply[1]);
			waitFor("login_fail", () -> context.getString(R.string.login_fail).equals(lastToast()));
			assertFalse(entry.isFinishing());
			assertEquals("", pref("USER_LOGIN_TYPE"));
			assertNull(DAOManager.getInstance(context).queryWeiXinUser());
		}
	}

	@Test
	public void weChatDeniedCancelledOrShareReplyOnlyCloses() throws Exception {
		// A denied or cancelled authorization only closes the reply screen; nothing is started and
		// no token is stored.
		for (int code : new int[] {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL}) {
			WXEntryActivity entry = reply(code);
			assertTrue(entry.isFinishing());
			assertNull(nextStarted(entry));
		}
		assertNull(DAOManager.getInstance(context).queryWeiXinToken());

		// With IS_SHARE set, an OK reply counts as a share result: a share_success toast, then
		// close, with no sign-in.
		BaseConstants.IS_SHARE = true;
		WXEntryActivity share = reply(BaseResp.ErrCode.ERR_OK);
		assertEquals(context.getString(R.string.share_success), lastToast());
		assertTrue(share.isFinishing());
		assertNull(nextStarted(share));
	}
}
