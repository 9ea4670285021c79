/*
 * Exercises the upload token store and the resumable-upload recorder in the app's Robolectric
 * context. TokenManager is static: init loads tokens from the alisdk_media_tokens preferences, put
 * and remove also change those preferences, and check either renews a token near expiry from the
 * token URL or marks the task failed. RecorderManager writes a task's state into the shared
 * in-memory Cache under the task id, and recovery rebuilds another task from that entry. Recovery
 * refuses records that are incomplete, unparsable or name a missing file.
 */
package com.alibaba.sdk.android.media.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.media.utils.Cache;
import com.valvatra.open.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

public class UploadTokenRecorderTest extends AppTestCase {
	/**
	 * Shared by every task this test builds, so a record written for one task can be read back
	 * through another.
	 */
	private final Cache<byte[]> cache = new Cache<byte[]>();

	private SharedPreferences prefs() {
		return context.getSharedPreferences("alisdk_media_tokens", Context.MODE_PRIVATE);
	}

	private UploadTaskImpl task(File file, UploadOptions options) {
		return new UploadTaskImpl(cache, file, "ns", options, "policy");
	}

	private RecorderManager recorder(UploadTaskImpl task, boolean open) {
		RecorderManager recorder = new RecorderManager(task);
		recorder.setOpenRecord(open);
		return recorder;
	}

	private File file(String name, String content) throws Exception {
		File file = new File(context.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes());
		}
		return file;
	}

	@Test
	public void initLoadsStoredTokensDroppingUnreadableOnesThenPutGetRemove() {
		// The second entry lacks an expiration; the asserts below expect init to discard it both
		// in memory and in the stored preferences.
		prefs().edit().putString("ns1", "{\"token\":\"t1\",\"expiration\":123}")
				.putString("bad", "{\"token\":\"t\"}").commit();
		TokenManager.init(context);
		assertEquals("t1", TokenManager.get("ns1").token);
		assertEquals(123L, TokenManager.get("ns1").expire);
		assertNull(TokenManager.get("bad"));
		assertFalse(prefs().contains("bad"));

		TokenManager.put(new TokenManager.Token("ns2", "t2", 456L));
		assertEquals("t2", TokenManager.get("ns2").token);
		TokenManager.init(context);
		assertEquals(456L, TokenManager.get("ns2").expire);
		TokenManager.remove("ns1");
		assertNull(TokenManager.get("ns1"));
		assertFalse(prefs().contains("ns1"));
	}

	@Test
	public void checkRefreshesATokenExpiringWithinHalfAnHourAndFailsTheTaskWhenTheRequestFails() throws Exception {
		TokenManager.init(context);
		UploadTaskImpl task = task(new File("a.jpg"), new UploadOptions.Builder().build());
		long now = System.currentTimeMillis();
		// With forty minutes left, check keeps the very same token object; with twenty minutes
		// left, it fetches a new one.
		TokenManager.Token held = new TokenManager.Token("ns", "held", now + 40 * 60000L);
		TokenManager.put(held);
		assertTrue(TokenManager.check(task));
		assertSame(held, TokenManager.get("ns"));

		TokenManager.put(new TokenManager.Token("ns", "old", now + 20 * 60000L));
		assertTrue(TokenManager.check(task));
		TokenManager.Token fresh = TokenManager.get("ns");
		assertNotEquals("old", fresh.token);
		// The renewed token should expire about an hour from now, with one minute of drift
		// allowed.
		assertEquals(now + 3600000L, fresh.expire, 60000d);
		assertNull(task.failReason);

		String url = System.getProperty("open.tokenurl");
		int port;
		// Binding port 0 and then closing the socket yields a local port with nothing listening,
		// so the renewal request fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		try {
			System.setProperty("open.tokenurl", "http://127.0.0.1:" + port + "/token/");
			TokenManager.put(new TokenManager.Token("ns", "old", now + 20 * 60000L));
			assertFalse(TokenManager.check(task));
			assertNotNull(task.failReason);
		} finally {
			// Restored so that later tests in the JVM renew against the local test server again.
			System.setProperty("open.tokenurl", url);
		}
	}

	@Test
	public void recordThenRecoveryRestoresTheTask() throws Exception {
		File file = file("up.jpg", "data");
		UploadTaskImpl task = task(file, new UploadOptions.Builder().checkMd5sum(true).tag("t").blockSize(1024)
				.customMetaMap(Collections.singletonMap("m", "1")).customVariableMap(Collections.singletonMap("v", "2")).build());
		// The second block has a null id and a zero state, which checks that such values also
		// survive the round trip.
		task.blocks = Arrays.asList(new UploadInfo.Block("b1", 0, 1, 1024, 1), new UploadInfo.Block(null, 1024, 2, 3, 0));
		task.uploadId = "u1";
		task.uploadAppendId = "a1";
		recorder(task, true).record();

		// Built with default options and then given another policy, so each value asserted below
		// must come from the record.
		UploadTaskImpl copy = task(file, new UploadOptions.Builder().build());
		copy.rContent.encodedPolicy = "other";
		assertTrue(recorder(copy, true).recovery());
		assertEquals(file.getAbsolutePath(), copy.file.getAbsolutePath());
		assertEquals("policy", copy.rContent.getEncodedPolicy());
		assertEquals(1024, copy.getBlockSize());
		assertEquals("ns", copy.namespace);
		assertTrue(copy.uploadOptions.checkMd5);
		assertEquals("t", copy.uploadOptions.tag);
		assertEquals(task.uploadOptions.metaMap, copy.uploadOptions.metaMap);
		assertEquals(task.uploadOptions.varMap, copy.uploadOptions.varMap);
		assertEquals("u1", copy.uploadId);
		assertEquals("a1", copy.uploadAppendId);
		assertEquals(2, copy.blocks.size());
		for (int i = 0; i < 2; i++) {
			UploadInfo.Block want = task.blocks.get(i), got = copy.blocks.get(i);
			assertEquals(Arrays.asList(want.blockId, want.offset, want.partNumber, want.size, want.state),
					Arrays.asList(got.blockId, got.offset, got.partNumber, got.size, got.state));
		}
	}

	@Test
	public void recoveryFailsWithoutAUsableRecordAndDelDropsItWhenRecordingIsOn() throws Exception {
		UploadTaskImpl task = task(file("up.jpg", "data"), new UploadOptions.Builder().build());
		RecorderManager recorder = recorder(task, true);
		assertFalse(recorder.recovery());
		String id = task.getUploadTaskId();
		// Has the path, policy and namespace but no blockSize, and recovery must still refuse it.
		JSONObject record = new JSONObject().put("filePath", task.file.getAbsolutePath())
				.put("encodedPolicy", "p").put("namespace", "ns");
		cache.put(id, record.toString().getBytes());
		assertFalse(recorder.recovery());
		cache.put(id, "{".getBytes());
		assertFalse(recorder.recovery());
		// The JSONObject is changed in place, so blockSize stays set in the record written after
		// this one, where the real path is put back.
		cache.put(id, record.put("blockSize", 1024).put("filePath", "/nowhere/x.jpg").toString().getBytes());
		assertFalse(recorder.recovery());

		cache.put(id, record.put("filePath", task.file.getAbsolutePath()).toString().getBytes());
		// With recording off, recovery refuses even this complete record and del leaves the cache
		// entry; only the recorder with recording on removes it.
		RecorderManager off = recorder(task, false);
		assertFalse(off.recovery());
		off.del();
		assertNotNull(cache.get(id));
		recorder.del();
		assertNull(cache.get(id));
		assertFalse(recorder.recovery());
	}
}
