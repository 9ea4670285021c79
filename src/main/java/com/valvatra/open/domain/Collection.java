/*
 * Serializable holder for a list of collection items, filled either by the one-argument
 * constructor or by the no-argument constructor followed by setContent.
 */
package com.valvatra.open.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏
 */
public class Collection implements Serializable{

	public Collection(List<CollectionItem> content) {
		super();
		this.content = content;
	}

	public Collection() {
	}

	private List<CollectionItem> content;

	public List<CollectionItem> getContent() {
		return content;
	}

	public void setContent(List<CollectionItem> content) {
		this.content = content;
	}

}
