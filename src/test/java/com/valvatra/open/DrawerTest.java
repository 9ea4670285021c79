/*
 * Robolectric tests of the home screen's sliding category drawer in MainActivity. They cover
 * opening and closing the drawer with the left button, filling its grid from the server or from
 * categories already stored through DAOManager, and saving category logos under
 * BaseConstants.IMAGE_PATH. They also cover filtering the feed by a picked category until "all" is
 * chosen again. Each test builds fresh activities and polls asynchronous loads with waitFor and
 * idleFor. The helpers at the end read stored names and the "urll" request log that the assertions
 * rely on.
 */
package com.valvatra.open;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.CategoryItem;
import com.valvatra.open.orm.DAOManager;
import com.valvatra.open.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrawerTest extends AppTestCase {

	/**
	 * Category names the test server returns, in order; a load from the server must leave exactly
	 * these in the DAO.
	 */
	static final List<String> SERVER = asList("服饰", "家居", "美食");

	@Before
	public void clearLogsAndLogos() {
		ShadowLog.clear();
		// Removes logo1 to logo3 before each test; a file left by an earlier test would otherwise
		// satisfy the "logos saved" wait at once.
		for (int i = 1; i <= 3; i++) {
			new File(BaseConstants.IMAGE_PATH, "logo" + i + ".png").delete();
		}
	}

	@Test
	public void leftButtonTogglesDrawerAndPickingACategoryFiltersTheFeedUntilAll() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View left = a.findViewById(R.id.left_menu);
		left.performClick();
		assertTrue(a.mSlidingDrawer.isMenuShowing());
		left.performClick();
		assertFalse(a.mSlidingDrawer.isMenuShowing());

		GridView grid = (GridView) a.findViewById(R.id.gv_sliding);
		// Three grid cells means the three SERVER categories have arrived.
		waitFor("categories", () -> grid.getAdapter().getCount() == 3);
		assertEquals(SERVER, names(DAOManager.getInstance(context).queryCategory()));
		waitFor("logos saved", () -> new File(BaseConstants.IMAGE_PATH, "logo1.png").exists()
				&& new File(BaseConstants.IMAGE_PATH, "logo2.png").exists()
				&& new File(BaseConstants.IMAGE_PATH, "logo3.png").exists());
		waitFor("the feed", () -> HomeFeedTest.rows(a).size() == 5);

		// Reopens the drawer and picks cell 1, which is 家居.
		left.performClick();
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Wall-clock time of the pick, so the wait further down can let more than 1000 ms pass
		// before the next drawer tap.
		long picked = System.currentTimeMillis();
		// This tap on ll_all comes within the 1 s click guard after the pick, so it is dropped and
		// the header still reads 家居 with the drawer closed.
		a.findViewById(R.id.ll_all).performClick();
		TextView title = (TextView) a.findViewById(R.id.tv_header);
		assertEquals("家居", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertFalse(a.mSlidingDrawer.isMenuShowing());
		idleFor(600);
		// 家居 holds three of the eight lists; the feed must show exactly these, in this order.
		waitFor("家居 lists", () -> HomeFeedTest.rows(a).equals(asList("小户型收纳", "绿植角落", "灯具特卖")));

		// The wait polls System.currentTimeMillis; idling the looper alone would not move the time
		// the guard checks.
		waitFor("DrawerView's 1 s click guard (wall clock)", () -> System.currentTimeMillis() - picked > 1000);
		left.performClick();
		// Now outside the guard, ll_all is taken: the text header hides and the image header shows
		// again.
		a.findViewById(R.id.ll_all).performClick();
		assertEquals(View.GONE, title.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_header).getVisibility());
		idleFor(600);
		// Choosing all reloads the first page of the unfiltered feed, the first five TITLES.
		waitFor("every list", () -> HomeFeedTest.rows(a).equals(HomeFeedTest.TITLES.subList(0, 5)));
	}

	@Test
	public void storedCategoriesAreShownForTwelveHoursThenReloaded() throws Exception {
		DAOManager<?> dao = DAOManager.getInstance(context);
		// Categories stored 11 hours ago are still inside the 12-hour window, so the next screen
		// shows them without asking the server.
		store(dao, 11, "旧甲", "旧乙");
		MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) fresh.findViewById(R.id.gv_sliding);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("旧甲", ((TextView) fresh.findViewById(R.id.tv_header)).getText().toString());
		// No getcategorys URL in the log proves the fresh stored categories were used as they are.
		assertFalse(sentCategoryRequest());

		// Empties the table so the same two names can be stored again as stale, 13 hours old.
		for (CategoryItem item : dao.queryCategory()) {
			dao.deleteCategory(item.getId());
		}
		store(dao, 13, "旧甲", "旧乙");
		String base = UserUtils.BASEURL;
		// Binding port 0 takes a free port and closing it at once leaves a URL nothing listens on,
		// so the category request fails. The wait then checks that the stored categories are still
		// shown.
		try (ServerSocket closed = new ServerSocket(0)) {
			UserUtils.BASEURL = "http://127.0.0.1:" + closed.getLocalPort() + "/version_1_2/";
		}
		try {
			GridView offline = (GridView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.gv_sliding);
			waitFor("stored categories offline", () -> offline.getAdapter().getCount() == 2);
		} finally {
			UserUtils.BASEURL = base;
		}
		MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Categories 13 hours old are past the window, so opening the screen asks the server for
		// getcategorys and replaces them with SERVER.
		assertTrue(sentCategoryRequest());
		GridView reloaded = (GridView) stale.findViewById(R.id.gv_sliding);
		waitFor("server categories", () -> reloaded.getAdapter().getCount() == 3);
		assertEquals(SERVER, names(dao.queryCategory()));
	}

	@Test
	public void logosWhoseSavedFileIsGoneAreFetchedIntoTheirOwnCells() throws Exception {
		DAOManager<?> dao = DAOManager.getInstance(context);
		String img = System.getProperty("open.baseurl").replace("version_1_2/", "img/");
		for (String name : new String[] {"cover1", "item1"}) {
			// Deletes the saved logo so that isDownload=true points at a missing file and the app
			// has to fetch it again.
			new File(BaseConstants.IMAGE_PATH, name + ".png").delete();
			CategoryItem item = new Gson().fromJson("{\"name\":\"" + name + "\",\"logo\":\"" + img + name + ".png\"}", CategoryItem.class);
			// Timestamped now so the categories count as fresh and no category reload replaces
			// them.
			item.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd H:m").format(new Date()));
			item.setIsDownload(true);
			dao.addCategory(item);
		}
		GridView grid = (GridView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.gv_sliding);
		// The grid has no children until it is measured and laid out, so width() could not find
		// the cells.
		layOut(grid);
		// Cell 0 must hold cover1's bitmap (64 px wide) and cell 1 item1's (40 px wide), which
		// proves each fetched logo landed in its own cell.
		waitFor("both logos", () -> width(grid, 0) == 64 && width(grid, 1) == 40);
	}

	private static int width(GridView grid, int cell) {
		Drawable logo = ((ImageView) grid.getChildAt(cell).findViewById(R.id.left_menu_image)).getDrawable();
		// Returns 0 while the ImageView holds no bitmap, so the caller's wait keeps polling.
		return logo instanceof BitmapDrawable ? ((BitmapDrawable) logo).getBitmap().getWidth() : 0;
	}

	private static void layOut(View view) {
		view.requestLayout();
		// Fixed 320x470 exact size, enough for the grid to lay out its cells.
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 470);
	}

	private static void store(DAOManager<?> dao, int hoursAgo, String... names) throws Exception {
		// Time in the app's "yyyy-MM-dd H:m" form, hoursAgo before now. For 11 that is now minus
		// 39,600,000 ms. The long factor keeps the product from overflowing int.
		String time = new SimpleDateFormat("yyyy-MM-dd H:m")
				.format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
		for (String name : names) {
			// Each stored category gets a logo path the server does not serve, so only the names
			// matter to these checks.
			CategoryItem item = new Gson().fromJson("{\"name\":\"" + name + "\",\"logo\":\"/img/none.png\"}",
					CategoryItem.class);
			item.setUpdateTime(time);
			dao.addCategory(item);
		}
	}

	private static List<String> names(List<CategoryItem> items) {
		List<String> out = new ArrayList<String>();
		for (CategoryItem item : items) {
			out.add(item.getName());
		}
		return out;
	}

	private static boolean sentCategoryRequest() {
		// True as soon as any "urll" log line mentions getcategorys, that is, once the app has
		// sent a category request.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("urll")) {
			if (item.msg.contains("getcategorys")) {
				return true;
			}
		}
		return false;
	}
}
