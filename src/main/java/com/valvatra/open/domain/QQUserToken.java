package com.valvatra.open.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * QQ授权信息，expires_in保存过期时刻（秒）；以openid为主键，重新授权后按openid更新
 */
@DatabaseTable
public class QQUserToken {

	@DatabaseField(id = true)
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
