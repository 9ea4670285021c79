package com.valvatra.open.domain;

import java.io.Serializable;

/**
 * 列表详情中的商品
 */
public class ListDetailItem implements Serializable {

	private String id;
	private String title;
	private String description;
	private String price;
	private String width;
	private String high;
	private String buylink;
	private String coverImage;
	private String isLiked;
	private String likeNumber;
	private String tid;
	private String type;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public String getWidth() {
		return width;
	}

	public String getHigh() {
		return high;
	}

	public String getBuylink() {
		return buylink;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getIsLiked() {
		return isLiked;
	}

	public void setIsLiked(String isLiked) {
		this.isLiked = isLiked;
	}

	public String getLikeNumber() {
		return likeNumber;
	}

	public void setLikeNumber(String likeNumber) {
		this.likeNumber = likeNumber;
	}

	public String getTid() {
		return tid;
	}

	public String getType() {
		return type;
	}
}
