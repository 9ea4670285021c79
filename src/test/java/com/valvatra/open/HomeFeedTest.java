/*
 * Robolectric tests of the home feed in MainActivity. They cover paging by scrolling to the end,
 * jumping back to the top with a header tap, and pull-to-refresh reloading page 1. They also cover
 * the network toasts and paging inside a category passed in the "category" extra. Requests are
 * read from the app's "url==" lines under the "urll" log tag, and rows from the titles in the
 * adapter's views. TITLES, rows and requests are static so the drawer and detail tests reuse them.
 * Before each test the log and shown toasts are cleared, so request counts and lastToast start
 * empty.
 */
package com.valvatra.open;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatra.open.base.BaseConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedTest extends AppTestCase {

	/**
	 * The server's eight lists in feed order: page 1 is the first five and page 2 the last three.
	 */
	static final List<String> TITLES = asList("春日通勤穿搭", "小户型收纳", "周末早餐", "一周衬衫", "绿植角落",
			"下午茶甜点", "运动鞋合集", "灯具特卖");

	@Before
	public void clearLogsAndToasts() {
		ShadowLog.clear();
		ShadowToast.reset();
	}

	@Test
	public void feedPagesOnScrollTopOnHeaderTapAndRefreshReloadsFirstPage() {
		MainActivity a = open(null);
		waitFor("page 1", () -> rows(a).size() == 5);
		assertEquals(TITLES.subList(0, 5), rows(a));
		// The first page is asked for without a listId.
		assertFalse(requests().get(0).contains("listId"));

		scrollToEnd(a);
		// The next page is asked for after the last shown list, listId=5 once five rows show.
		assertTrue(requests().get(1), requests().get(1).endsWith("&listId=5"));
		waitFor("page 2", () -> rows(a).size() == 8);
		assertEquals(TITLES, rows(a));
		idleFor(500);

		ListView list = a.getListView();
		list.performItemClick(ListDetailTest.row(list, 8), 8, 8);
		assertEquals(View.GONE, a.findViewById(R.id.relativeLayoutWindow).getVisibility());
		// The row tap leaves the list scrolled away from the top, so the header tap below has a
		// scroll to undo.
		assertTrue(list.getFirstVisiblePosition() > 0);
		a.findViewById(R.id.main_header).performClick();
		idleFor(100);
		assertEquals(0, list.getFirstVisiblePosition());

		int sent = requests().size();
		// Dragging down from y=20 to 400 on the swipe layout triggers a refresh.
		drag(a.findViewById(R.id.swipe_refresh), 100, 20, 400);
		idleFor(600);
		waitFor("page 1 again", () -> rows(a).size() == 5);
		assertEquals(TITLES.subList(0, 5), rows(a));
		// Exactly one new request, and it asks for page 1 again without a listId.
		assertEquals(sent + 1, requests().size());
		assertFalse(requests().get(sent).contains("listId"));
	}

	@Test
	public void offlineSendsNothingAndTheMobileNetworkTypeShowsOncePerProcess() {
		// No network at all: the open_network toast shows and no request is logged.
		setNetwork(-1, 0);
		MainActivity offline = open(null);
		assertEquals(offline.getString(R.string.open_network), lastToast());
		assertTrue(requests().isEmpty());

		setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		MainActivity mobile = open(null);
		// On mobile data the network type shows as a toast; the next open in the same process
		// shows none.
		assertEquals("亲，当前是4G", lastToast());
		waitFor("page 1", () -> rows(mobile).size() == 5);
		ShadowToast.reset();
		open(null);
		assertEquals(0, ShadowToast.shownToastCount());

		// With isCommitNetwork cleared, opening on Wi-Fi still shows no toast.
		BaseConstants.isCommitNetwork = false;
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
		open(null);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void pagingInACategoryKeepsItAndAnEmptyPageLeavesTheRows() {
		MainActivity a = open("家居");
		// The 家居 lists are TITLES 1, 4 and 7.
		List<String> home = asList(TITLES.get(1), TITLES.get(4), TITLES.get(7));
		waitFor("家居 page 1", () -> rows(a).size() == 3);
		assertEquals(home, rows(a));
		assertTrue(requests().get(0).endsWith("&category=家居"));

		scrollToEnd(a);
		// The next-page request keeps the category and asks after listId=8, the id of the last 家居
		// list shown.
		assertTrue(requests().get(1), requests().get(1).endsWith("&category=家居&listId=8"));
		// An empty answer removes the load-more footer instead of adding rows.
		waitFor("the empty page", () -> a.getListView().getFooterViewsCount() == 0);
		drag(a.getListView(), 100, 380, 20);
		// A further drag must send nothing: two requests in all, and the three rows unchanged.
		idleFor(3000);
		assertEquals(2, requests().size());
		assertEquals(home, rows(a));
	}

	private MainActivity open(String category) {
		Intent intent = new Intent(context, MainActivity.class);
		if (category != null) {
			// The extra is added only for a real category; null opens the unfiltered feed.
			intent.putExtra("category", category);
		}
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Drags the list up until it reaches its end and asks for the next page. */
	private static void scrollToEnd(MainActivity a) {
		int sent = requests().size();
		// Up to six upward drags, stopping as soon as a new request is logged; the assert fails if
		// none came.
		for (int i = 0; i < 6 && requests().size() == sent; i++) {
			drag(a.getListView(), 100, 380, 20);
		}
		assertTrue("no next page asked for", requests().size() > sent);
		idleFor(3000);
	}

	/** The titles the feed's rows show, in order. */
	static List<String> rows(MainActivity a) {
		ListView list = a.getListView();
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh view for each position; entries
			// without tv_title add no text.
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv_title);
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	/** The feed requests sent so far (the app logs each URL as it sends it). */
	static List<String> requests() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("urll")) {
			if (item.msg.startsWith("url==")) {
				// Drops the five-character "url==" prefix, leaving the URL itself.
				out.add(item.msg.substring(5));
			}
		}
		return out;
	}
}
