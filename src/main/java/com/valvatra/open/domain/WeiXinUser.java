package com.valvatra.open.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 微信用户信息
 */
@DatabaseTable
public class WeiXinUser {

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String openid;
	@DatabaseField
	private String nickname;
	@DatabaseField
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
