/*
 * Robolectric tests of the list detail overlay that MainActivity shows over its home feed. They
 * cover opening it from a feed row, pulling to the previous or next list, closing it by back key
 * or button, and liking a list or item through the login screen. They also cover item taps opening
 * Taobao or the buy page, and sharing. openHome sets main, feed and detail, and openList sets
 * head, so openHome must run before openList and openList before pull, close or message. Sign-in
 * is simulated by writing the user prefs and the login service's static session; before each test
 * the session is signed out.
 */
package com.valvatra.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.sdk.android.login.LoginServiceStandIn;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvatra.open.utils.SharedPreUtil;
import com.valvatra.open.utils.UserUtils;
import com.valvatra.open.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The list detail overlay of the home feed: open, page, close; like a list or an item; buy; share. */
public class ListDetailTest extends AppTestCase {
	/**
	 * The activity under test and its views; openHome replaces them when it runs again in the same
	 * test.
	 */
	MainActivity main;
	ListView feed, detail;
	/**
	 * The overlay's title view; openList sets it.
	 */
	TextView head;

	@Before
	public void signOut() {
		LoginServiceStandIn.session = new Session(false, null);
	}

	void openHome(Intent intent) {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		feed = main.getListView();
		detail = (ListView) main.findViewById(R.id.content_view);
		// Waits for more than one adapter entry, so feed rows have arrived before a row is tapped.
		waitFor("the feed", () -> feed.getAdapter().getCount() > 1);
	}

	static View row(ListView list, int position) {
		list.setSelection(position);
		// Runs the layout setSelection scheduled so the row exists as a child before getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	void openList(int position, String title) {
		feed.performItemClick(row(feed, position), position, position);
		waitFor("the overlay", () -> main.findViewById(R.id.relativeLayoutWindow).getVisibility() == View.VISIBLE);
		idleFor(1000);
		head = (TextView) main.findViewById(R.id.tv_head_title);
		// Waits for the overlay to show this list's title and more than two detail entries, so its
		// items have loaded too.
		waitFor(title, () -> head.getText().toString().equals(title) && detail.getCount() > 2);
	}

	void pull(boolean up, String title) {
		View layout = main.findViewById(R.id.refresh_view);
		if (up) {
			// Pulling up from the last row asks for the next list in feed order; pulling down from
			// row 0 asks for the previous one.
			row(detail, detail.getCount() - 1);
			drag(layout, 100, 400, 200);
		} else {
			row(detail, 0);
			drag(layout, 100, 100, 300);
		}
		// A null title means no page change is expected; otherwise the method waits for the new
		// title and then idles 1 s to let the overlay settle.
		if (title != null) {
			waitFor(title, () -> head.getText().toString().equals(title));
			idleFor(1000);
		}
	}

	/** The pull layout's header (0) or footer (1) message. */
	String message(int which) {
		// Child 0 is the header message and child 1 the footer.
		return ((TextView) ((ViewGroup) main.findViewById(R.id.refresh_view)).getChildAt(which)).getText().toString();
	}

	void close(View trigger) {
		if (trigger == null) {
			// A null trigger closes with the back key; otherwise the given view is clicked.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			trigger.performClick();
		}
		idleFor(1000);
		assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutWindow).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_body).getVisibility());
	}

	@Test
	public void rowOpensDetailPagesBothWaysAndClosesExternalRowOpensBuyPage() {
		openHome(null);
		openList(4, "绿植角落");
		assertEquals(View.GONE, main.findViewById(R.id.main_body).getVisibility());
		assertTrue(((TextView) main.findViewById(R.id.tv_header_content)).getText().toString().startsWith("好养活的室内绿植"));
		assertTrue(texts(detail).contains("龟背竹"));
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on a second MainActivity leaves this activity's overlay open.
		assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayoutWindow).getVisibility());
		// From 绿植角落 (row 4) pulling down shows 一周衬衫 (row 3); pulling up goes back and on to 下午茶甜点,
		// which the feed had not loaded yet.
		pull(false, "一周衬衫");
		pull(true, "绿植角落");
		pull(true, "下午茶甜点");
		assertTrue(texts(detail).contains("曲奇礼盒"));
		// Back with a swipe on the feed at once: the lists the overlay paged in show once, paging goes on.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		drag(feed, 100, 380, 20);
		idleFor(1000);
		assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutWindow).getVisibility());
		drag(feed, 100, 380, 20);
		idleFor(3000);
		List<String> sent = HomeFeedTest.requests();
		// The feed's next request asks after listId=8, past the lists the overlay already brought
		// in.
		assertTrue(sent.get(sent.size() - 1), sent.get(sent.size() - 1).endsWith("&listId=8"));
		// Its answer removes the load-more footer; landing during the next row() it would undo that
		// setSelection, so it is awaited here.
		waitFor("the last page", () -> feed.getFooterViewsCount() == 0);
		// All eight lists show once each, in order, with none repeated.
		assertEquals(HomeFeedTest.TITLES, HomeFeedTest.rows(main));
		openList(1, "小户型收纳");
		// The close button is found from the root view and closes the overlay like back does.
		close(head.getRootView().findViewById(R.id.iv));
		openList(0, "春日通勤穿搭");

		openHome(new Intent().putExtra("category", "家居"));
		// In 家居, row 2 opens BuyDetailActivity with its buylink directly, and the overlay stays
		// hidden.
		feed.performItemClick(row(feed, 2), 2, 2);
		Intent buy = nextStarted(main);
		assertEquals(BuyDetailActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("https://shop.example.com/sale/8", buy.getStringExtra("buylink"));
		assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutWindow).getVisibility());
	}

	@Test
	public void pagingStopsAtFirstAndLastListOfflineRowOpensNothing() {
		openHome(null);
		openList(0, "春日通勤穿搭");
		pull(false, null);
		// Pulling down on the first list shows lv_no_more_detail in the header and keeps the same
		// list.
		assertEquals(context.getString(R.string.lv_no_more_detail), message(0));
		idleFor(1000);
		assertEquals("春日通勤穿搭", head.getText().toString());
		pull(true, "小户型收纳");
		close(null);
		openList(4, "绿植角落");
		pull(true, "下午茶甜点");
		pull(true, "运动鞋合集");
		pull(true, "灯具特卖");
		// Pulling up on the last list changes nothing; the footer ends on 加载成功, and pulling down
		// still goes back.
		pull(true, null);
		waitFor("no more lists", () -> message(1).equals("加载成功"));
		idleFor(1000);
		pull(false, "运动鞋合集");
		close(null);

		setNetwork(-1, 0);
		// Offline, a row tap shows the open_network toast and leaves the overlay hidden.
		feed.performItemClick(row(feed, 1), 1, 1);
		idleFor(1000);
		assertEquals(context.getString(R.string.open_network), lastToast());
		assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutWindow).getVisibility());
	}

	/** As a Taobao sign-in does: a new user id in place of the device's. */
	String signIn() {
		// Stores the user id and login type "TB" and marks the session signed in, the state the
		// app checks for a Taobao sign-in.
		String user = "tb-user";
		SharedPreUtil.putString(context, "USER_ID", user);
		SharedPreUtil.putString(context, "USER_LOGIN_TYPE", "TB");
		LoginServiceStandIn.session = new Session(true, new User(user, "淘宝用户", ""));
		return user;
	}

	ShadowActivity.IntentForResult askedLogin(int requestCode) {
		// The next activity started for a result must be LoginActivity with the given request
		// code; it is returned so a test can answer it.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(requestCode, login.requestCode);
		return login;
	}

	/** What the server's clicklist says of list 1 for the user: info, or item index's row. */
	static JSONObject shown(String user, int item) throws Exception {
		try (InputStream in = new URL(System.getProperty("open.baseurl") + "clicklist/?listId=1&userId=" + user).openStream()) {
			JSONObject o = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// A negative item returns the list's info object; otherwise the content row at that
			// index.
			return item < 0 ? o.getJSONObject("info") : o.getJSONArray("content").getJSONObject(item);
		}
	}

	static int count(TextView like) {
		// Strips every non-digit, e.g. "有12人哈过" gives 12.
		return Integer.parseInt(like.getText().toString().replaceAll("\\D", ""));
	}

	@Test
	public void listHeartAsksLoginSignedOutSignedInLikesThenUnlikes() throws Exception {
		openHome(null);
		openList(0, "春日通勤穿搭");
		main.findViewById(R.id.iv_like_ha).performClick();
		// Signed out, the heart only opens login with LOGIN_ACTIVITY; the like is sent once
		// RESULT_OK comes back, after signIn.
		ShadowActivity.IntentForResult login = askedLogin(ListDetail.LOGIN_ACTIVITY);
		String user = signIn();
		View footer = row(detail, detail.getCount() - 1);
		TextView like = (TextView) footer.findViewById(R.id.tv_like);
		// Count before the like, read from the footer text.
		int n = count(like);
		assertEquals("有" + n + "人哈过", like.getText().toString());
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor("liked", () -> like.getText().toString().equals("有" + (n + 1) + "人哈过"));
		assertEquals("1", shown(user, -1).getString("isLiked"));
		ImageView ha = (ImageView) main.findViewById(R.id.iv_like_ha);
		// The heart shows like_ha while liked and iv_unlike_ha after the unlike from the footer.
		assertEquals(R.drawable.like_ha, shadowOf(ha.getDrawable()).getCreatedFromResId());
		footer.findViewById(R.id.iv_like).performClick();
		waitFor("unliked", () -> count(like) == n);
		assertEquals(R.drawable.iv_unlike_ha, shadowOf(ha.getDrawable()).getCreatedFromResId());
		assertEquals("0", shown(user, -1).getString("isLiked"));
	}

	@Test
	public void itemBadgeAsksLoginSignedOutSignedInLikesThenUnlikes() throws Exception {
		openHome(null);
		openList(0, "春日通勤穿搭");
		TextView badge = (TextView) row(detail, 1).findViewById(R.id.iv_like);
		// The badge is empty while the item is not liked.
		assertEquals("", badge.getText().toString());
		badge.performClick();
		ShadowActivity.IntentForResult login = askedLogin(ListDetail.LOGIN_ADAPTER);
		String user = signIn();
		int n = shown(user, 0).getInt("likeNumber");
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		// A liked badge shows the server count plus R.string.baby, e.g. n=4 gives "5" followed by
		// that text.
		waitFor("liked", () -> badge.getText().toString().equals((n + 1) + context.getString(R.string.baby)));
		assertEquals("1", shown(user, 0).getString("isLiked"));
		badge.performClick();
		waitFor("unliked", () -> badge.getText().length() == 0);
		assertEquals("0", shown(user, 0).getString("isLiked"));
		// Unliking brings the server's likeNumber back to n.
		assertEquals(n, shown(user, 0).getInt("likeNumber"));
		badge.performClick();
		waitFor("liked again", () -> badge.getText().length() > 0);
		close(null);
		openList(0, "春日通勤穿搭");
		TextView reopened = (TextView) row(detail, 1).findViewById(R.id.iv_like);
		// Reopening shows the like from the third tap, read back from the server.
		assertEquals((n + 1) + context.getString(R.string.baby), reopened.getText().toString());

		// Two rows tapped before either answers: each answer goes to its own row.
		TextView first = (TextView) detail.getAdapter().getView(1, null, detail).findViewById(R.id.iv_like);
		TextView second = (TextView) detail.getAdapter().getView(2, null, detail).findViewById(R.id.iv_like);
		int m = shown(user, 1).getInt("likeNumber");
		first.performClick();
		second.performClick();
		waitFor("both answered", () -> first.getText().length() == 0
				&& second.getText().toString().equals((m + 1) + context.getString(R.string.baby)));
		assertEquals("0", shown(user, 0).getString("isLiked"));
		assertEquals("1", shown(user, 1).getString("isLiked"));
	}

	@Test
	public void itemTapCountsAndOpensTaobaoOrBuyPageBadTidShowsShopGone() throws Exception {
		openHome(null);
		openList(0, "春日通勤穿搭");
		// Server click counts for the Taobao item and the web item before their taps.
		int taobao = server.getClicks("41000101"), web = server.getClicks("30102");
		detail.performItemClick(row(detail, 1), 1, 1);
		Intent item = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, item.getAction());
		assertTrue(item.getDataString().startsWith("https://item.taobao.com/item.htm?id=41000101&"));
		// The Taobao item tap passes the taoke pid for item 41000101.
		assertEquals("YOUR_TAOKE_PID", com.alibaba.sdk.android.trade.impl.a.taokeParams.get(41000101L).pid);
		detail.performItemClick(row(detail, 2), 2, 2);
		Intent buy = nextStarted(main);
		assertEquals(BuyDetailActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("https://shop.example.com/page/102", buy.getStringExtra("buylink"));
		waitFor("the clicks", () -> server.getClicks("41000101") == taobao + 1 && server.getClicks("30102") == web + 1);
		close(null);

		// A local server on a free port that answers every path with one list whose only item has
		// tid "x901". Tapping that item shows dear_shop_gone and starts nothing.
		HttpServer gone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gone.createContext("/", ex -> {
			byte[] b = ("{\"info\":{\"title\":\"旧款\",\"isLiked\":\"0\"},\"content\":[{\"id\":\"901\",\"tid\":\"x901\","
					+ "\"type\":\"taobao\",\"buylink\":\"https://shop.example.com/item/x901\",\"isLiked\":\"0\"}]}")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		gone.start();
		UserUtils.BASEURL = "http://127.0.0.1:" + gone.getAddress().getPort() + "/";
		try {
			openList(1, "旧款");
			detail.performItemClick(row(detail, 1), 1, 1);
			assertEquals(context.getString(R.string.dear_shop_gone), lastToast());
			assertNull(nextStarted(main));
		} finally {
			// Restored in finally, with the server stopped, so later tests reach the real test
			// server.
			UserUtils.BASEURL = System.getProperty("open.baseurl");
			gone.stop(0);
		}
	}

	@Test
	public void shareHandsListToOneKeyShareAndWeChatReplyCountsIt() {
		OnekeyShare.lastShown = null;
		openHome(null);
		openList(0, "春日通勤穿搭");
		int shares = server.getShares("1");
		main.findViewById(R.id.iv_share).performClick();
		waitFor("the share", () -> OnekeyShare.lastShown != null);
		OnekeyShare share = OnekeyShare.lastShown;
		assertEquals("春日通勤穿搭", share.title);
		// The share text is the list description cut to 120 characters, HTML tags included.
		assertEquals(120, share.text.length());
		assertTrue(share.text.startsWith("<p>轻薄外套和<b>百搭</b>衬衫，"));
		assertTrue(share.imageUrl.endsWith("/img/cover1.png"));
		assertEquals("https://share.example.com/list/1", share.url);
		assertEquals(share.url, share.titleUrl);
		// An error code of 0 with type 2 is handled as WeChat's reply to a share: a share_success
		// toast, the reply screen finishing, and the server's share count for list 1 going up by
		// one.
		WXEntryActivity reply = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0).putExtra(WXAPIFactory.EXTRA_TYPE, 2)).setup().get();
		assertEquals(context.getString(R.string.share_success), lastToast());
		assertTrue(reply.isFinishing());
		waitFor("the share count", () -> server.getShares("1") == shares + 1);
	}
}
