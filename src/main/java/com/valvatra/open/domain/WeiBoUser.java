package com.valvatra.open.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 微博用户信息，id为微博用户id
 */
@DatabaseTable
public class WeiBoUser {

	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String screen_name;
	@DatabaseField
	private String profile_image_url;

	public String getId() {
		return id;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}
}
