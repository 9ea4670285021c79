package com.valvatra.open.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * QQ用户信息
 */
@DatabaseTable
public class QQUserInfo {

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String nickname;
	@DatabaseField
	private String figureurl_qq_2;

	public String getNickname() {
		return nickname;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}
}
