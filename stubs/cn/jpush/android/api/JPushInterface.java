/*
 * Stand-in for the JPush SDK (the service is not rebuilt here): the broadcast actions and extras the
 * app's receiver reads, and an alias call that only keeps what it was given (it never answers).
 * Public static fields a test uses:
 *   lastAlias, lastTags, lastCallback - what the last setAliasAndTags() got; a test calls
 *                                       lastCallback.gotResult(code, alias, tags) as JPush would.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	public static String lastAlias;
	public static Set<String> lastTags;
	public static TagAliasCallback lastCallback;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		lastAlias = alias;
		lastTags = tags;
		lastCallback = callback;
	}
}
