/*
 * Tests MyBroadcastReceiver by calling onReceive directly with JPush intents and reading which
 * activity Robolectric recorded as started. Only an opened notification whose extra JSON has page
 * "mainPage" starts MainActivity; other pages, a missing, bad or pageless extra, and other actions
 * start nothing. A received notification only logs its title and alert under the "MyReceiver" tag.
 */
package com.valvatra.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valvatra.open.base.MyBroadcastReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

public class PushReceiverTest extends AppTestCase {

	/**
	 * Sends one broadcast with a fixed title and alert, plus the JSON extra unless null, and
	 * returns the next started activity, or null when none was started.
	 */
	private Intent receive(String action, String extra) {
		Intent intent = new Intent(action);
		if (extra != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		}
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新专场");
		intent.putExtra(JPushInterface.EXTRA_ALERT, "春日通勤穿搭上新");
		new MyBroadcastReceiver().onReceive(context, intent);
		// getNextStartedActivity removes what it returns, so each call sees only the starts that
		// came after the previous one.
		return shadowOf((Application) context).getNextStartedActivity();
	}

	@Test
	public void openedMainPageNotificationStartsHomeAsNewTask() {
		Intent home = receive(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"page\":\"mainPage\"}");
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Masking to these two flags lets the intent carry other flags too.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
				home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		assertEquals("mainPage", home.getStringExtra("from"));
	}

	@Test
	public void otherPagesBadExtrasAndReceivedNotificationsOpenNothing() {
		assertNull(receive(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"page\":\"listPage\"}"));
		assertNull(receive(JPushInterface.ACTION_NOTIFICATION_OPENED, "not json"));
		assertNull(receive(JPushInterface.ACTION_NOTIFICATION_OPENED, null));
		assertNull(receive(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"listId\":\"1\"}"));
		assertNull(receive(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"page\":\"mainPage\"}"));

		// Clearing the log first means only lines written for this last broadcast are checked.
		ShadowLog.clear();
		assertNull(receive(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"page\":\"mainPage\"}"));
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyReceiver")) {
			log.append(item.msg).append('\n');
		}
		assertTrue(log.toString(), log.toString().contains("新专场") && log.toString().contains("春日通勤穿搭上新"));
	}
}
