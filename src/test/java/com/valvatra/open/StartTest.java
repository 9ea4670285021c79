/*
 * Runs the first launch end to end. SplashActivity creates a user id, writes the logo file under
 * BaseConstants.IMAGE_PATH, starts MainActivity and finishes. MainActivity then registers the user
 * id as the JPush alias. When the alias call reports 6002 it tries again about a minute later, and
 * the feed finally loads into the list.
 */
package com.valvatra.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

public class StartTest extends AppTestCase {

	@Test
	public void firstRunMakesUserSavesLogoOpensHomeAndSetsPushAlias() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 1.6 s of simulated time lets the splash finish its work and start the home screen.
		idleFor(1600);
		String userId = SharedPreUtil.getString(context, "USER_ID", "");
		assertFalse(userId.isEmpty());
		assertTrue(new File(BaseConstants.IMAGE_PATH, "open_logo.png").exists());
		Intent home = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Clearing the alias first means the check below sees only what MainActivity set.
		JPushInterface.lastAlias = null;
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
		assertEquals(SharedPreUtil.getString(context, "USER_ID", ""), JPushInterface.lastAlias);
		// 6002: push asks again after a minute
		JPushInterface.lastAlias = null;
		JPushInterface.lastCallback.gotResult(6002, userId, null);
		// At 59 s no retry has happened yet; the further 1.5 s crosses the minute, and the alias
		// is set again.
		idleFor(59000);
		assertNull(JPushInterface.lastAlias);
		idleFor(1500);
		assertNotNull(JPushInterface.lastAlias);
		waitFor("the feed", () -> main.get().getListView().getAdapter().getCount() > 1);
	}
}
