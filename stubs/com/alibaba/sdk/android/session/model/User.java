/*
 * Stand-in for the Alibaba (Taobao) SDK (the service is not rebuilt here): the signed-in user of a
 * Session, plain data. No public static fields.
 */
package com.alibaba.sdk.android.session.model;

public class User {
	public String id;
	public String nick;
	public String avatarUrl;

	public User(String id, String nick, String avatarUrl) {
		this.id = id;
		this.nick = nick;
		this.avatarUrl = avatarUrl;
	}
}
