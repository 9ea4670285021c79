/*
 * Base class for the app's Robolectric tests. Its static block runs once, when the class is first
 * initialized, and starts the local services and sets the URLs only if open.baseurl is unset.
 * Before each test it puts the app's static flags, network and storage back to fixed values. After
 * each test it drains outstanding HTTP answers through the main looper and closes the database
 * manager. The remaining helpers drive the main looper, fake touches and network state, and read
 * on-screen text.
 */
package com.valvatra.open;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valvatra.open.base.BaseConstants;
import com.valvatra.open.orm.DAOManager;
import com.valvatra.open.utils.LoginUtil;
import com.valvatra.open.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import server.OpenServer;

/**
 * Runs the app under Robolectric against the stubs/ server, started once per JVM on a free port and
 * named by the open.baseurl / open.tokenurl settings. WeChat's https API is answered by a small local
 * service of the test's own, as WeChat's servers would answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Stays null when open.baseurl was given from outside, because nothing is started in that
	 * case.
	 */
	static OpenServer server;

	static {
		try {
			if (System.getProperty("open.baseurl") == null) {
				// Port 0 lets the system pick a free port, and both URLs below use whatever port
				// the server reports.
				server = OpenServer.start(0, new File("stubs/server/data.json"));
				String base = "http://127.0.0.1:" + server.getPort();
				System.setProperty("open.baseurl", base + "/version_1_2/");
				System.setProperty("open.tokenurl", base + "/token/");
				startWeChatService();
			}
		} catch (IOException e) {
			// Wrapping the IOException as an unchecked exception fails class initialization, so no
			// test built on this class can run.
			throw new IllegalStateException(e);
		}
	}

	/** WeChat's oauth2 and userinfo answers; every https request of the app is routed here. */
	private static void startWeChatService() throws IOException {
		HttpServer weChat = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		weChat.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getQuery();
			String body;
			// Order matters because the error checks run first. An access_token request succeeds
			// only if its query holds code=wx-code followed by another parameter, and a userinfo
			// request succeeds only if its query ends with openid=wx-openid.
			if (path.endsWith("/access_token") && !query.contains("code=wx-code&")) {
				body = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
			} else if (path.endsWith("/userinfo") && !query.endsWith("openid=wx-openid")) {
				body = "{\"errcode\":40003,\"errmsg\":\"invalid openid\"}";
			} else if (path.endsWith("/access_token") || path.endsWith("/refresh_token")) {
				body = "{\"access_token\":\"wx-token\",\"expires_in\":7200,\"refresh_token\":\"wx-refresh\",\"openid\":\"wx-openid\"}";
			} else if (path.endsWith("/userinfo")) {
				body = "{\"openid\":\"wx-openid\",\"nickname\":\"微信用户\",\"headimgurl\":\"\"}";
			} else {
				// Every other path gets an error body; all replies still use HTTP 200, so errors
				// show only in the JSON.
				body = "{\"errcode\":\"-1\"}";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		weChat.start();
		final int port = weChat.getAddress().getPort();
		// The JVM accepts a single stream handler factory, so this may run only once, from the
		// static block. Returning null for other protocols keeps Java's default handlers. An https
		// URL to any other host fails as if offline, while the WeChat API host is sent over plain
		// http to the local service, keeping its path and query.
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) throws IOException {
				if (!"api.weixin.qq.com".equals(u.getHost())) {
					throw new IOException("no network to " + u.getHost());
				}
				return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
			}
		});
	}

	protected Context context;

	@Before
	public void resetAppState() {
		// These static fields would otherwise keep whatever an earlier test left in them.
		context = RuntimeEnvironment.getApplication();
		DAOManager.manager = null;
		LoginUtil.mTencent = null;
		MainActivity.mIsMainActivity = true;
		BaseConstants.isCommitNetwork = false;
		BaseConstants.IS_SHARE = false;
		BaseConstants.REFRESH_LIST_DETAIL_DATA = true;
		UserUtils.mListId = "";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork(ConnectivityManager.TYPE_WIFI, 0);
	}

	@After
	public void closeDatabase() throws Exception {
		// Pending answers are drained first, so none is delivered after the manager is closed or
		// leaks into the next test.
		awaitAnswers();
		if (DAOManager.manager != null) {
			DAOManager.manager.close();
			DAOManager.manager = null;
		}
	}

	/**
	 * Runs the main looper until no request that the test started has an answer still to come, so that none lands
	 * in a later test. The requests share HttpHandler's pool: once tasks of ours hold all of its threads at once,
	 * every earlier request has ended and posted its answer.
	 */
	private static void awaitAnswers() throws Exception {
		Field pool = HttpHandler.class.getDeclaredField("EXECUTOR");
		pool.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(null);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		do {
			main.idle();
			// One task per possible thread: with a pool maximum of 4, four tasks must all be
			// running at once before the latch opens.
			CountDownLatch allThreads = new CountDownLatch(requests.getMaximumPoolSize());
			for (long i = allThreads.getCount(); i > 0; i--) {
				requests.execute(() -> {
					allThreads.countDown();
					try {
						allThreads.await();
					} catch (InterruptedException e) {
						// Keeps the interrupt flag set on the pool thread instead of swallowing
						// it.
						Thread.currentThread().interrupt();
					}
				});
			}
			// Thirty seconds without every task running means some request is still holding a
			// thread.
			if (!allThreads.await(30, TimeUnit.SECONDS)) {
				fail("timed out waiting for the requests' answers");
			}
		} while (!main.isIdle());
	}

	/** type -1 means offline. */
	protected void setNetwork(int type, int subtype) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any negative type, not only -1, clears the active network; any other type reports a
		// connected network of that type and subtype.
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds (requests and image loads run on other threads). */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					// The condition is polled every 10 ms for up to 10 s. fail throws an
					// AssertionError, which is not an Exception, so it escapes the catch below
					// unwrapped; only exceptions thrown by the condition itself are wrapped.
					fail("timed out waiting for " + what);
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static void idleFor(long millis) {
		// Advances the main looper's clock by millis, running the tasks that fall due in that
		// time.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A finger drag from (x, y1) to (x, y2) in steps, then lifted. */
	protected static void drag(View view, float x, float y1, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves come 10 ms apart at even steps: dragging from 100 to 300 places them at
			// 120, 140 and so on up to 300.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y2, 0));
		idleFor(50);
	}

	protected static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Lets half a second of looper time pass, so work posted by the tap runs before the caller
		// checks anything.
		idleFor(500);
	}

	/** Every text shown under root, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		// Walks the views in pre-order; a view that is invisible or gone hides its own text and,
		// if it is a group, everything below it.
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	protected static Duration seconds(long s) {
		return Duration.ofSeconds(s);
	}
}
