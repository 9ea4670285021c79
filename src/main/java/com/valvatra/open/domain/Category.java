/*
 * Holds a list of category items as a bean whose content field is read and written through plain
 * accessors.
 */
package com.valvatra.open.domain;

import java.util.List;

/**
 * 此类是分类信息
 */
public class Category{

	private List<CategoryItem> content;

	public List<CategoryItem> getContent() {
		return content;
	}

	public void setContent(List<CategoryItem> content) {
		this.content = content;
	}
	

}
