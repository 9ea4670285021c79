package com.valvatra.open.domain;

import java.io.Serializable;

/**
 * 收藏项，type为"list"（专场）或"listdetail"（商品）
 */
public class CollectionItem implements Serializable {

	private String id;
	private String type;
	private String title;
	private String description;
	private String coverImage;
	private String likeNumber;
	private String external;
	private String tid;
	private String itemType;
	private String buylink;
	private String width;
	private String high;
	private String insertTime;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getLikeNumber() {
		return likeNumber;
	}

	public String getExternal() {
		return external;
	}

	public String getTid() {
		return tid;
	}

	public String getItemType() {
		return itemType;
	}

	public String getBuylink() {
		return buylink;
	}

	public String getWidth() {
		return width;
	}

	public String getHigh() {
		return high;
	}

	public String getInsertTime() {
		return insertTime;
	}
}
