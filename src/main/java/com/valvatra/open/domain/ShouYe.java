/*
 * Serializable holder for the ShouYeItem entries, set by the constructor or setContent; getContent
 * returns the field's current reference.
 */
package com.valvatra.open.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 首页
 */
public class ShouYe implements Serializable{

	public ShouYe(List<ShouYeItem> content) {
		super();
		this.content = content;
	}

	public ShouYe() {
	}

	private List<ShouYeItem> content;

	public List<ShouYeItem> getContent() {
		return content;
	}

	public void setContent(List<ShouYeItem> content) {
		this.content = content;
	}

}
