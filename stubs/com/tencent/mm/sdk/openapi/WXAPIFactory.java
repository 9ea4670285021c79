/*
 * Stand-in for the WeChat Open SDK (the service is not rebuilt here): WeChat is never installed
 * here, nothing is sent and nothing answers by itself.
 * Public static fields a test uses:
 *   lastReq - the BaseReq of the last sendReq().
 * handleIntent(intent, handler) reads WeChat's reply from these extras of the intent (a test starts
 * WXEntryActivity with them, as WeChat's reply intent would); an intent without EXTRA_ERR_CODE carries
 * no reply and the handler is not called:
 *   EXTRA_ERR_CODE "wxstandin.err_code" (int)    - BaseResp.errCode (BaseResp.ErrCode values).
 *   EXTRA_TYPE     "wxstandin.type"     (int)    - the reply's type; SendAuth.TYPE (1) is an auth reply
 *                                                  (a SendAuth.Resp), any other value a plain reply.
 *   EXTRA_OPEN_ID  "wxstandin.open_id"  (String) - BaseResp.openId.
 *   EXTRA_CODE     "wxstandin.code"     (String) - SendAuth.Resp.code (auth replies only).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static final String EXTRA_ERR_CODE = "wxstandin.err_code";
	public static final String EXTRA_TYPE = "wxstandin.type";
	public static final String EXTRA_OPEN_ID = "wxstandin.open_id";
	public static final String EXTRA_CODE = "wxstandin.code";

	public static BaseReq lastReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi();
	}

	private static class StandInApi implements IWXAPI {
		@Override
		public void registerApp(String appId) {
		}

		@Override
		public void unregisterApp() {
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public void sendReq(BaseReq req) {
			lastReq = req;
		}

		@Override
		public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return;
			}
			int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp;
			if (type == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				resp = auth;
			} else {
				resp = new OtherResp(type);
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
			handler.onResp(resp);
		}
	}

	private static class OtherResp extends BaseResp {
		private final int mType;

		OtherResp(int type) {
			mType = type;
		}

		@Override
		public int getType() {
			return mType;
		}
	}
}
