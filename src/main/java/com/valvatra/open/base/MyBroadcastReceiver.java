/*
 * Handles push broadcasts from the JPush library. Registration and custom-message broadcasts are
 * ignored, and a received notification only has its title, alert and extras logged. For an opened
 * notification, the extras JSON is parsed for a "page" value; when it is "mainPage", MainActivity
 * starts in a fresh task with extras marking that it came from a notification.
 */
package com.valvatra.open.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.valvatra.open.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

	/**
	 * Read by jumpActivity and sent as the "listId" extra.
	 */
	private String listId;
	private String token;



	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 注册和自定义消息广播不做处理
		if (!JPushInterface.ACTION_REGISTRATION_ID.equals(action)
				&& !JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
				// 当用户收到通知时，需要做的动作
				receivingNotification(context, intent.getExtras());
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
				// Missing or non-JSON extras, or a missing "page" key, throw JSONException. That is
				// only printed, so the tap opens nothing.
				try {
					Bundle mbundle = intent.getExtras();
					if (mbundle != null) {
						String extras = mbundle.getString(JPushInterface.EXTRA_EXTRA, "{}");
						JSONObject json = new JSONObject(extras);
						String strFrom = json.getString("page");
						
						// Any other page value falls through, so no activity is started.
						if ("mainPage".equals(strFrom)) {
							jumpActivity(context, MainActivity.class, strFrom);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 输出通知数据
	private void receivingNotification(Context context, Bundle bundle) {
		// bundle is used without a null check, so this expects the notification intent to carry
		// extras.
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		Log.d(TAG, " title : " + title);
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		Log.d(TAG, "message : " + message);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d(TAG, "extras : " + extras);
	}

	// 显示点击通知跳转页面。
	private void jumpActivity(Context mContext, Class<? extends Activity> cls, String strFrom) {
		Intent intent = new Intent(mContext, cls);
		// NEW_TASK is needed to start an activity from a receiver's non-activity context;
		// CLEAR_TASK removes the task's existing activities, so MainActivity opens alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Bundle bundle = new Bundle();
		// "notify" = true and "from" let the started activity tell that it was opened by a
		// notification tap, and with which page value.
		bundle.putBoolean("notify", true);
		bundle.putString("from", strFrom);
		bundle.putString("listId", listId);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}


}
