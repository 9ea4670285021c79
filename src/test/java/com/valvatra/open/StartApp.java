package com.valvatra.open;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric, its host here, against the server that -Dopen.baseurl names (see README).
 * It launches SplashActivity, lets it open MainActivity, waits for the feed and prints what the screen
 * shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent home = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		ListView list = main.getListView();
		for (int i = 0; i < 500 && list.getAdapter().getCount() <= 1; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		TextView header = (TextView) main.findViewById(R.id.tv_header);
		System.out.println("header: " + (header.getVisibility() == View.VISIBLE ? header.getText()
				: main.getString(R.string.all_title) + " (logo)"));
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount() - list.getFooterViewsCount(); i++) {
			View row = rows.getView(i, null, list);
			System.out.println("row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.tv_title)).getText()
					+ "  ♥ " + ((TextView) row.findViewById(R.id.tv_like)).getText());
		}
	}
}
