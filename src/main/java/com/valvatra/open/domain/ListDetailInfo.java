package com.valvatra.open.domain;

import java.io.Serializable;

/**
 * 列表详情的头部信息
 */
public class ListDetailInfo implements Serializable {

	private String title;
	private String description;
	private String coverImage;
	private String sharelink;
	private String isLiked;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getSharelink() {
		return sharelink;
	}

	public String getIsLiked() {
		return isLiked;
	}
}
