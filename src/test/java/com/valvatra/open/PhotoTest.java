/*
 * Robolectric tests for the two photo viewers, PhotoActivity and WelcomeActivity, driven through
 * their GalleryViewPager. Each test builds or captures the intent with a "photos" list and a
 * "position", starts the viewer with start(), then moves between pages with swipe() and toggles
 * the bars with the inherited tap(). The title reads one-based page over page count. The download
 * button is checked through the media-scan broadcast it sends, the file it writes under
 * BaseConstants.IMAGE_PATH and the last toast.
 */
package com.valvatra.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.domain.PhotoVo;
import com.valvatra.open.view.GalleryViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoTest extends AppTestCase {

	/**
	 * Builds an image address from the open.baseurl property by swapping its "version_1_2/" part
	 * for "img/" and appending the name and ".png", so img("item1") ends in img/item1.png.
	 */
	private static String img(String name) {
		return System.getProperty("open.baseurl").replace("version_1_2/", "img/") + name + ".png";
	}

	/** A finger moved sideways across the pager in steps, then lifted. */
	private static void swipe(View view, float x1, float x2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 200, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart, with x stepping linearly; from 20 to 300 each step is 28 px,
			// so the fifth move is at x=160.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, 200, 0));
		}
		// The lift comes 20 ms after the last move, at x2, so the pager sees a completed drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, 200, 0));
		// Robolectric draws no frames: run the pager's settling scroll as two frames would
		for (int i = 0; i < 2; i++) {
			idleFor(1000);
			view.computeScroll();
		}
		// A last short idle lets work posted after the page settles, such as the title update, run
		// before callers assert.
		idleFor(100);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, and the idle then runs work
		// posted during start-up before any assertion.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idleFor(1000);
		return activity;
	}

	private static int shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void photoRowOpensViewerAtItsPhotoSwipesTogglesBarsAndSaves() {
		// Row 3 maps to index 3 of a four-photo list: the cover first, then three items in order,
		// as the URL check below shows.
		ListDetailActivity detail = start(ListDetailActivity.class, ListDetailActivityTest.intent(1));
		ListView rows = ListDetailActivityTest.open(detail);
		ListDetailActivityTest.tapRow(rows, 3);
		Intent intent = nextStarted(detail);
		assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
		List<PhotoVo> photos = intent.getParcelableArrayListExtra("photos");
		assertEquals(3, intent.getIntExtra("position", -1));
		List<String> urls = new ArrayList<String>();
		for (PhotoVo photo : photos) {
			urls.add(photo.getPhoto());
		}
		assertEquals(List.of(img("cover1"), img("item1"), img("item2"), img("item3")), urls);

		PhotoActivity photo = start(PhotoActivity.class, intent);
		GalleryViewPager pager = (GalleryViewPager) photo.findViewById(R.id.gvp_gallery);
		TextView title = (TextView) photo.findViewById(R.id.photoTitle);
		assertEquals(3, pager.getCurrentItem());
		assertEquals("4/4", title.getText().toString());
		// Dragging rightwards, from 20 to 300, goes back one page: index 3 becomes 2 and the title
		// goes from "4/4" to "3/4".
		swipe(pager, 20, 300);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/4", title.getText().toString());

		// A tap at the pager's centre hides both the action bar and the download button, and a
		// second tap shows them again.
		tap(pager, 160, 300);
		assertEquals(View.INVISIBLE, shown(photo, R.id.action_bar));
		assertEquals(View.INVISIBLE, shown(photo, R.id.download));
		tap(pager, 160, 300);
		assertEquals(View.VISIBLE, shown(photo, R.id.action_bar));
		assertEquals(View.VISIBLE, shown(photo, R.id.download));

		photo.findViewById(R.id.download).performClick();
		waitFor("the media scan", () -> !shadowOf(photo.getApplication()).getBroadcastIntents().isEmpty());
		Intent scan = shadowOf(photo.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		// The scan intent's data path is the saved file, so its folder and decoded size (60 by 40)
		// prove a whole picture was written.
		File saved = new File(scan.getData().getPath());
		assertEquals(new File(BaseConstants.IMAGE_PATH), saved.getParentFile());
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(60, picture.getWidth());
		assertEquals(40, picture.getHeight());
		assertEquals(context.getString(R.string.save_image_to) + "/sdcard/Open", lastToast());

		// With external storage reported removed, a second download only toasts no_sd_card; the
		// broadcast count staying at one shows nothing was saved or scanned.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		photo.findViewById(R.id.download).performClick();
		waitFor("no_sd_card", () -> context.getString(R.string.no_sd_card).equals(lastToast()));
		assertEquals(1, shadowOf(photo.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void photosWithoutUrlAreLeftOutAndAPictureThatDidNotLoadIsNotSaved() {
		ArrayList<PhotoVo> photos = new ArrayList<PhotoVo>();
		// The empty address is dropped, so two photos remain; position 1 then points at the
		// "missing" one, which gives "2/2".
		for (String url : new String[] { img("cover1"), "", img("missing") }) {
			photos.add(new PhotoVo(url, url));
		}
		Intent intent = new Intent().putParcelableArrayListExtra("photos", photos).putExtra("position", 1);
		PhotoActivity photo = start(PhotoActivity.class, intent);
		TextView title = (TextView) photo.findViewById(R.id.photoTitle);
		assertEquals("2/2", title.getText().toString());

		GalleryViewPager pager = (GalleryViewPager) photo.findViewById(R.id.gvp_gallery);
		swipe(pager, 20, 300);
		assertEquals("1/2", title.getText().toString());
		photo.findViewById(R.id.download).performClick();
		waitFor("the media scan", () -> !shadowOf(photo.getApplication()).getBroadcastIntents().isEmpty());
		swipe(pager, 300, 20);
		assertEquals("2/2", title.getText().toString());
		// Counts the files before the failed save so the count below proves the picture that did
		// not load wrote no file.
		int files = new File(BaseConstants.IMAGE_PATH).list().length;
		photo.findViewById(R.id.download).performClick();
		waitFor("save_image_fail", () -> context.getString(R.string.save_image_fail).equals(lastToast()));
		assertEquals(1, shadowOf(photo.getApplication()).getBroadcastIntents().size());
		assertEquals(files, new File(BaseConstants.IMAGE_PATH).list().length);
	}

	@Test
	public void welcomeStartsAtPositionTogglesBarsOnLastPhotoAndCloses() {
		ArrayList<PhotoVo> photos = new ArrayList<PhotoVo>();
		for (String name : new String[] { "cover1", "item1", "item2" }) {
			photos.add(new PhotoVo(img(name), img(name)));
		}
		Intent intent = new Intent().putParcelableArrayListExtra("photos", photos).putExtra("position", 1);
		WelcomeActivity welcome = start(WelcomeActivity.class, intent);
		GalleryViewPager pager = (GalleryViewPager) welcome.findViewById(R.id.gvp_gallery);
		// The viewer opens at the given position, index 1 of three.
		assertEquals(1, pager.getCurrentItem());
		tap(pager, 160, 300);
		assertEquals(View.VISIBLE, shown(welcome, R.id.action_bar));

		// Dragging leftwards, from 300 to 20, moves forward to index 2, the last photo, where taps
		// hide and show the bars.
		swipe(pager, 300, 20);
		assertEquals(2, pager.getCurrentItem());
		tap(pager, 160, 300);
		assertEquals(View.INVISIBLE, shown(welcome, R.id.action_bar));
		assertEquals(View.INVISIBLE, shown(welcome, R.id.download));
		tap(pager, 160, 300);
		assertEquals(View.VISIBLE, shown(welcome, R.id.action_bar));

		// The back control finishes the activity.
		welcome.findViewById(R.id.photoBack).performClick();
		assertTrue(welcome.isFinishing());
	}
}
