package com.valvatra.open.domain;

import java.io.Serializable;

/**
 * 首页列表项，字段名即服务器JSON的键
 */
public class ShouYeItem implements Serializable {

	private String listId;
	private String title;
	private String description;
	private String coverImage;
	private String likeNumber;
	private String external;
	/** 详情浮层打开时为true */
	private boolean isEnableListDetail;

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getLikeNumber() {
		return likeNumber;
	}

	public void setLikeNumber(String likeNumber) {
		this.likeNumber = likeNumber;
	}

	public String getExternal() {
		return external;
	}

	public boolean isEnableListDetail() {
		return isEnableListDetail;
	}

	public void setIsEnableListDetail(boolean isEnableListDetail) {
		this.isEnableListDetail = isEnableListDetail;
	}
}
