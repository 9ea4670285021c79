package com.valvatra.open.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * QQ授权信息，expires_in保存过期时刻（秒）；只存一行（固定主键），换号或重新授权时覆盖
 */
@DatabaseTable
public class QQUserToken {

	@DatabaseField(id = true)
	private int id = 1;
	@DatabaseField
	private String openid;
	@DatabaseField
	private String access_token;
	@DatabaseField
	private String expires_in;

	public String getOpenid() {
		return openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
