/*
 * Drives the liked-items screen against the local test server. Each test likes items for a fresh
 * user id over HTTP and signs that user in by writing the state a Weibo, Taobao or QQ login
 * leaves. It then opens the activity and waits for the like list to load. The tests check the
 * rows, what tapping or long-pressing a row starts, toasts or deletes, and how logout behaves for
 * each login type when the provider reports failure or success.
 */
package com.valvatra.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.login.LoginServiceStandIn;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.tauth.Tencent;
import com.valvatra.open.adapter.MyCollectionAdatper;
import com.valvatra.open.domain.CollectionItem;
import com.valvatra.open.domain.QQUserToken;
import com.valvatra.open.domain.ShouYeItem;
import com.valvatra.open.domain.WeiBoUser;
import com.valvatra.open.orm.DAOManager;
import com.valvatra.open.utils.AccessTokenKeeper;
import com.valvatra.open.utils.LoginUtil;
import com.valvatra.open.utils.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CollectionTest extends AppTestCase {

	/**
	 * Read when this class initializes, which happens after the superclass's static block has set
	 * the property.
	 */
	private static final String BASE = System.getProperty("open.baseurl");
	private String user;
	private Intent started;

	@Before
	public void signedOutStandIns() {
		// The server lives across tests, so a new user id keeps likes made by earlier tests out of
		// this one.
		user = "coll" + System.nanoTime();
		// Each test starts signed out, with no logout callback, Weibo listener or stored Weibo
		// token left from a previous test.
		LoginServiceStandIn.session = new Session(false, null);
		LoginServiceStandIn.lastLogoutCallback = null;
		AsyncWeiboRunner.lastListener = null;
		AccessTokenKeeper.clear(context);
	}

	private static String get(String path) throws Exception {
		try (InputStream in = new URL(BASE + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** "list:1" or "listdetail:101", oldest first. */
	private void like(String... keys) throws Exception {
		// Each key likes through a plain GET: list:1 calls likelist with listId 1, and any other
		// prefix calls likelistdetail with the number as listdetailId.
		for (String k : keys) {
			String[] p = k.split(":");
			get(p[0].equals("list") ? "likelist/?listId=" + p[1] + "&userId=" + user
					: "likelistdetail/?listdetailId=" + p[1] + "&userId=" + user);
		}
	}

	private void signInWeibo() throws Exception {
		// A Weibo login is mimicked by storing the user, with an avatar on the local server, and
		// marking the login type WB.
		DAOManager.getInstance(context).addWeiBoUser(new Gson().fromJson("{\"id\":\"" + user
				+ "\",\"screen_name\":\"微博用户\",\"profile_image_url\":\"" + BASE + "img/cover1.png\"}", WeiBoUser.class));
		SharedPreUtil.putString(context, "USER_LOGIN_TYPE", "WB");
	}

	private void signInTaobao() {
		// A Taobao login needs a logged-in session for the user, plus the TB type and the stored
		// user id.
		LoginServiceStandIn.session = new Session(true, new User(user, "淘宝用户", null));
		SharedPreUtil.putString(context, "USER_LOGIN_TYPE", "TB");
		SharedPreUtil.putString(context, "USER_ID", user);
	}

	private UserCollectionActivity open() {
		UserCollectionActivity a = Robolectric.buildActivity(UserCollectionActivity.class).setup().get();
		// The loading view is hidden once the like list has been answered, so the asserts that
		// follow see the filled list.
		waitFor("getuserlike", () -> a.findViewById(R.id.detail_loading).getVisibility() == View.GONE);
		return a;
	}

	/** The real row view at a list position, scrolled into view. */
	private static View row(ListView lv, int position) {
		lv.setSelection(position);
		// Measuring and laying out at a fixed 320 by 470 makes the list build its child views; the
		// child index is the position minus the first visible position.
		lv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 320, 470);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static void click(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, position);
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_config).performClick();
	}

	private Intent waitStarted(UserCollectionActivity a) {
		// This is a field because the lambda must assign the intent it finds, and a lambda may not
		// assign a local variable.
		started = null;
		waitFor("a started activity", () -> (started = nextStarted(a)) != null);
		return started;
	}

	private static String title(ListView lv, int position) {
		return ((CollectionItem) lv.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void showsUserAndLikesThenOpensListsTaobaoAndWebItems() throws Exception {
		// Four likes give five rows, so the list holds one row before the liked items; list 2
		// comes before list 1, with the newest like first.
		like("list:1", "listdetail:101", "list:2", "listdetail:102");
		signInWeibo();
		UserCollectionActivity a = open();
		assertEquals("微博用户", ((TextView) a.findViewById(R.id.tv_nick)).getText().toString());
		ImageView avatar = a.findViewById(R.id.riv_touxiang);
		waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() == 40);
		ListView lv = a.findViewById(R.id.lv);
		assertEquals(5, lv.getCount());
		assertEquals("条纹衬衫", title(lv, 1));
		assertEquals("棉麻外套", title(lv, 3));
		assertTrue(texts(row(lv, 1)).contains("条纹衬衫"));
		assertEquals(View.GONE, a.findViewById(R.id.rl_nodata).getVisibility());

		// list 1 is the second "list" entry
		click(lv, 4);
		// The detail screen receives every liked list in row order plus the index of the tapped
		// one: here list 2 is at index 0 and list 1 is at the given position.
		Intent detail = waitStarted(a);
		assertEquals(ListDetailActivity.class.getName(), detail.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ShouYeItem> lists = (List<ShouYeItem>) detail.getSerializableExtra("item");
		assertEquals(2, lists.size());
		assertEquals("2", lists.get(0).getListId());
		assertEquals("1", lists.get(detail.getIntExtra("position", -1)).getListId());
		assertEquals("ListDetail", detail.getStringExtra("PAGE"));

		// The click count is raised by a separate request, so it is awaited, while the item page
		// intent is available right after the tap.
		int clicks = server.getClicks("41000101");
		click(lv, 3);
		Intent item = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, item.getAction());
		assertTrue(item.getDataString(), item.getDataString().startsWith("https://item.taobao.com/item.htm?id=41000101"));
		waitFor("the click count", () -> server.getClicks("41000101") == clicks + 1);

		// This row is liked item 102, which opens the in-app page with its buy link instead of a
		// VIEW intent.
		click(lv, 1);
		Intent web = nextStarted(a);
		assertEquals(BuyDetailActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://shop.example.com/page/102", web.getStringExtra("buylink"));
	}

	@Test
	public void noLikesShowsNoDataView() throws Exception {
		signInWeibo();
		UserCollectionActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_nodata).getVisibility());
		// With no likes, the list still holds its one leading row.
		assertEquals(1, ((ListView) a.findViewById(R.id.lv)).getCount());
	}

	@Test
	public void photoRowsWithoutUsableSizesStillShow() {
		List<CollectionItem> items = new ArrayList<CollectionItem>();
		// Sizes that are missing, non-numeric and zero: each row must still build and show its
		// title.
		for (String sizes : new String[] {"", ",\"width\":\"wide\",\"high\":\"40\"", ",\"width\":\"0\",\"high\":\"40\""}) {
			items.add(new Gson().fromJson("{\"type\":\"listdetail\",\"title\":\"无尺寸\"" + sizes + "}", CollectionItem.class));
		}
		MyCollectionAdatper adapter = new MyCollectionAdatper(context, items);
		for (int i = 0; i < items.size(); i++) {
			assertTrue(texts(adapter.getView(i, null, new ListView(context))).contains("无尺寸"));
		}
	}

	@Test
	public void photoItemWithoutTypeShowsServerWrongAndOfflineTapShowsNetwork() throws Exception {
		like("listdetail:103");
		signInTaobao();
		UserCollectionActivity a = open();
		assertEquals("淘宝用户", ((TextView) a.findViewById(R.id.tv_nick)).getText().toString());
		ListView lv = a.findViewById(R.id.lv);
		click(lv, 1);
		// The server-error toast appears and nothing is started; once offline, the same tap gives
		// the network toast instead.
		assertEquals(a.getString(R.string.server_wrong), lastToast());
		assertNull(nextStarted(a));
		setNetwork(-1, 0);
		click(lv, 1);
		assertEquals(a.getString(R.string.open_network), lastToast());
	}

	@Test
	public void longPressConfirmedUnlikesAndRemovesRow() throws Exception {
		like("list:3", "listdetail:101");
		signInWeibo();
		UserCollectionActivity a = open();
		ListView lv = a.findViewById(R.id.lv);
		// Row 0 is not a liked item, so its long press is not handled; row 1, item 101, is removed
		// after confirming, which leaves list 3 as row 1.
		assertFalse(lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0));
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
		confirm();
		waitFor("the row removed", () -> lv.getCount() == 2);
		assertEquals("周末早餐", title(lv, 1));
		// The server must also have dropped the like, keeping only the list entry.
		String likes = get("getuserlike/?userId=" + user);
		assertFalse(likes, likes.contains("\"listdetail\""));
		assertTrue(likes.contains("\"list\""));

		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
		confirm();
		waitFor("the no-data view", () -> a.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
		assertEquals("{\"content\":[]}", get("getuserlike/?userId=" + user));
	}

	private UserCollectionActivity confirmLogout() {
		UserCollectionActivity a = open();
		a.findViewById(R.id.iv_logout).performClick();
		confirm();
		return a;
	}

	private void assertSignedOut(UserCollectionActivity a) {
		// A signed-out state has a new, non-empty user id that differs from the signed-in one.
		String id = SharedPreUtil.getString(context, "USER_ID", "");
		assertFalse(id.isEmpty());
		assertNotEquals(user, id);
		assertEquals("USER_LOGIN_TYPE", SharedPreUtil.getString(context, "USER_LOGIN_TYPE", ""));
		assertEquals(a.getString(R.string.quite_success), lastToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void weiboLogoutClearsTokenOnlyWhenWeiboAgrees() throws Exception {
		signInWeibo();
		// The expiry is in seconds, one hour from now.
		AccessTokenKeeper.writeAccessToken(context, new Oauth2AccessToken(user, "wb-token", "wb-refresh",
				System.currentTimeMillis() / 1000 + 3600));
		UserCollectionActivity a = confirmLogout();
		// When Weibo answers with result false, the user stays signed in and the token stays
		// stored.
		AsyncWeiboRunner.lastListener.onComplete("{\"result\":\"false\"}");
		assertFalse(a.isFinishing());
		assertEquals("wb-token", AccessTokenKeeper.readAccessToken(context).getToken());

		a.findViewById(R.id.iv_logout).performClick();
		confirm();
		// The second try must revoke the token; a true result clears it and signs the user out.
		assertTrue(AsyncWeiboRunner.lastUrl.contains("revokeoauth2"));
		AsyncWeiboRunner.lastListener.onComplete("{\"result\":\"true\"}");
		assertEquals("", AccessTokenKeeper.readAccessToken(context).getToken());
		assertSignedOut(a);
	}

	@Test
	public void taobaoLogoutFailureStaysThenSuccessSignsOut() {
		signInTaobao();
		UserCollectionActivity a = confirmLogout();
		// A failed Taobao logout shows the failure toast and keeps the TB login type.
		LoginServiceStandIn.lastLogoutCallback.onFailure(1, "fail");
		assertEquals(a.getString(R.string.quite_fail), lastToast());
		assertFalse(a.isFinishing());
		assertEquals("TB", SharedPreUtil.getString(context, "USER_LOGIN_TYPE", ""));

		a.findViewById(R.id.iv_logout).performClick();
		confirm();
		LoginServiceStandIn.lastLogoutCallback.onSuccess();
		assertSignedOut(a);
	}

	@Test
	public void qqLogoutEndsTencentSession() throws Exception {
		DAOManager.getInstance(context).addQQToken(new Gson().fromJson("{\"openid\":\"" + user
				+ "\",\"access_token\":\"qq-token\",\"expires_in\":\"3600\"}", QQUserToken.class));
		SharedPreUtil.putString(context, "USER_LOGIN_TYPE", "QQ");
		// The Tencent session is given the token and user id, then installed in LoginUtil so that
		// logout can end it.
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		tencent.setAccessToken("qq-token", "3600");
		tencent.setOpenId(user);
		LoginUtil.mTencent = tencent;
		UserCollectionActivity a = confirmLogout();
		assertFalse(tencent.isSessionValid());
		assertSignedOut(a);
	}
}
