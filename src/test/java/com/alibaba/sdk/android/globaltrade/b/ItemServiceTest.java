/*
 * Checks under Robolectric that the item service opens item pages as VIEW intents, with the item
 * id and URL-encoded extras appended. It checks that a successful taoke call stores its parameters
 * by item id. It also checks that a taoke call whose parameters are missing or carry an empty pid
 * fails with ILLEGAL_PARAM and opens and stores nothing. Failure codes reach a list through the
 * one shared callback.
 */
package com.alibaba.sdk.android.globaltrade.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemServiceTest {
	private static final String ITEM = "https://item.taobao.com/item.htm?id=";
	/**
	 * Holds codes in call order, so two rejected calls must read as exactly two ILLEGAL_PARAM
	 * entries.
	 */
	private final List<Integer> failures = new ArrayList<Integer>();
	private final TradeProcessCallback callback = new TradeProcessCallback() {
		public void onPaySuccess(TradeResult tradeResult) {
		}

		public void onFailure(int code, String message) {
			failures.add(code);
		}
	};
	private Activity activity;
	private ItemService service;

	@Before
	public void setUp() {
		// The map is static and outlives a test, so it is emptied first; otherwise an entry stored
		// by another test could break the containsKey check.
		com.alibaba.sdk.android.trade.impl.a.taokeParams.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		service = AlibabaSDK.getService(ItemService.class);
	}

	private String opened() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Null means no activity was started since the last read, because each read consumes one
		// recorded intent.
		if (intent == null) {
			return null;
		}
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void showCallsOpenTheItemPage() {
		assertTrue(service instanceof a);
		TaokeParams params = new TaokeParams();
		params.pid = "mm_1_2_3";
		service.showTaokeItemDetailByItemId(activity, callback, null, 4100101L, 0,
				Collections.singletonMap("from", "a b&c"), params);
		// The space becomes a plus sign and the ampersand becomes %26, so the extra from=a b&c is
		// sent as from=a+b%26c.
		assertEquals(ITEM + "4100101&from=a+b%26c", opened());
		assertSame(params, com.alibaba.sdk.android.trade.impl.a.taokeParams.get(4100101L));

		((a) service).showItemDetailByItemId(activity, callback, null, 4100201L, 0, null);
		// A null extras map still leaves the '&' that follows the id.
		assertEquals(ITEM + "4100201&", opened());
		((a) service).showItemDetailByOpenItemId(activity, callback, null, "AAHd5", 0,
				Collections.singletonMap("k", "v"));
		assertEquals(ITEM + "AAHd5&k=v", opened());
		assertTrue(failures.isEmpty());
	}

	@Test
	public void taokeCallWithoutPidFailsWithIllegalParam() {
		service.showTaokeItemDetailByItemId(activity, callback, null, 4100101L, 0, null, null);
		TaokeParams empty = new TaokeParams();
		empty.pid = "";
		service.showTaokeItemDetailByItemId(activity, callback, null, 4100101L, 0, null, empty);
		assertEquals(Collections.nCopies(2, ResultCode.ILLEGAL_PARAM.code), failures);
		assertNull(opened());
		assertFalse(com.alibaba.sdk.android.trade.impl.a.taokeParams.containsKey(4100101L));
	}
}
