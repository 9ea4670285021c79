/*
 * Stand-in for the JPush SDK (the service is not rebuilt here): the alias answer a test gives through
 * JPushInterface.lastCallback. No public static fields.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
