/*
 * Robolectric tests of ListDetailActivity opened with the extras from the liked-lists screen. They
 * check the list shown at the given position, liking and unliking it on the server, sharing, and
 * the pull layout's end messages. They also check that item taps open the buy page or Taobao and
 * are counted. Each test signs in as a new user id, so likes the test server stores for one test
 * do not show in another. intent, open and tapRow are static so other tests can build and drive
 * the same screen.
 */
package com.valvatra.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatra.open.domain.ShouYeItem;
import com.valvatra.open.utils.SharedPreUtil;
import com.valvatra.open.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ListDetailActivityTest extends AppTestCase {

	private String userId;

	@Before
	public void signIn() {
		// nanoTime keeps the id distinct for every test.
		userId = "detail-" + System.nanoTime();
		SharedPreUtil.putString(context, "USER_ID", userId);
		// Clears the last shown share so the share wait below only passes on this test's share.
		OnekeyShare.lastShown = null;
	}

	/** The extras UserCollectionActivity builds: liked lists 2 and 1, opened at position. */
	static Intent intent(int position) {
		ArrayList<ShouYeItem> lists = new ArrayList<ShouYeItem>();
		// List 2 comes first and list 1 second, so position 0 opens list 2 and position 1 opens
		// list 1.
		for (String id : new String[] { "2", "1" }) {
			ShouYeItem item = new ShouYeItem();
			item.setListId(id);
			item.setTitle("list " + id);
			item.setLikeNumber("2");
			item.setDescription("about " + id);
			lists.add(item);
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("item", lists);
		intent.putExtra("position", position);
		return intent;
	}

	static ListView open(ListDetailActivity activity) {
		ListView rows = (ListView) activity.findViewById(R.id.content_view);
		// Five adapter entries mean the list's items have loaded.
		waitFor("the items", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
		return rows;
	}

	static void tapRow(ListView rows, int position) {
		// Scrolls the row into view first. getChildAt counts from the first visible row, e.g.
		// position 2 with first visible 1 is child 1.
		rows.setSelection(position);
		idleFor(100);
		rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
	}

	private static String text(ListDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	private String userLikes() throws Exception {
		// Reads this user's likes straight from the server's getuserlike endpoint.
		try (InputStream in = new URL(System.getProperty("open.baseurl") + "getuserlike/?userId=" + userId).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void showsListAtPositionLikesSharesAndOpensItems() throws Exception {
		ListDetailActivity activity = Robolectric.buildActivity(ListDetailActivity.class, intent(1)).setup().get();
		ListView rows = open(activity);
		assertEquals("1", UserUtils.mListId);
		assertEquals("春日通勤穿搭", text(activity, R.id.tv_head_title));
		assertTrue(text(activity, R.id.tv_header_content).startsWith("轻薄外套和百搭衬衫，"));
		assertTrue(texts(rows).contains("棉麻外套"));
		// The count starts at the likeNumber "2" passed in the intent.
		assertEquals("有2人哈过", text(activity, R.id.tv_like));

		activity.findViewById(R.id.iv_like_ha).performClick();
		waitFor("liked", () -> "有3人哈过".equals(text(activity, R.id.tv_like)));
		// After the like the server records one of type list for this user; after the unlike it
		// must be gone.
		assertTrue(userLikes().contains("\"type\":\"list\""));
		activity.findViewById(R.id.iv_like_ha).performClick();
		waitFor("unliked", () -> "有2人哈过".equals(text(activity, R.id.tv_like)));
		assertFalse(userLikes().contains("\"type\":\"list\""));

		activity.findViewById(R.id.iv_share).performClick();
		waitFor("the share", () -> OnekeyShare.lastShown != null);
		assertEquals("list 1", OnekeyShare.lastShown.title);
		assertEquals("https://share.example.com/list/1", OnekeyShare.lastShown.url);

		ViewGroup pull = (ViewGroup) activity.findViewById(R.id.refresh_view);
		// Pulling down at the top and, after scrolling to the last row, up at the bottom both show
		// 没有更多了. Child 0 of the pull layout is the header and child 1 the footer.
		drag(pull, 100, 100, 300);
		assertEquals("没有更多了", ((TextView) pull.getChildAt(0)).getText().toString());
		rows.setSelection(4);
		idleFor(100);
		drag(pull, 100, 400, 200);
		assertEquals("没有更多了", ((TextView) pull.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, pull.getChildAt(1).getVisibility());

		// The server's click count for item 30102 before the tap; tapping row 2 must open
		// BuyDetailActivity and raise it by one.
		int clicks = server.getClicks("30102");
		tapRow(rows, 2);
		Intent buy = nextStarted(activity);
		assertEquals(BuyDetailActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("https://shop.example.com/page/102", buy.getStringExtra("buylink"));
		waitFor("the click count", () -> server.getClicks("30102") == clicks + 1);
		tapRow(rows, 1);
		// Row 1 is a Taobao item and opens its item page by URL.
		assertTrue(nextStarted(activity).getDataString().startsWith("https://item.taobao.com/item.htm?id=41000101"));
	}

	@Test
	public void offlineShowsOpenNetworkAndNoItems() {
		setNetwork(-1, 0);
		ListDetailActivity activity = Robolectric.buildActivity(ListDetailActivity.class, intent(0)).setup().get();
		idleFor(500);
		assertEquals(context.getString(R.string.open_network), lastToast());
		// Offline, no adapter is ever set, yet the list id of position 0 (list 2) is still
		// recorded.
		assertNull(((ListView) activity.findViewById(R.id.content_view)).getAdapter());
		assertEquals("2", UserUtils.mListId);
	}
}
