/*
 * Serializable bean for a list's detail: its come string, a user id, a ListDetailInfo summary and
 * the ListDetailItem entries. It is built either in one step by the four-argument constructor or
 * empty and then filled by setters. Nothing is checked, so any field may be null.
 */
package com.valvatra.open.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 列表详情
 */
public class ListDetail implements Serializable{

	public ListDetail(String come, String userId, ListDetailInfo info,
			List<ListDetailItem> content) {
		super();
		this.come = come;
		this.userId = userId;
		this.info = info;
		this.content = content;
	}

	public ListDetail() {
	}

	private String come;

	private String userId;

	private ListDetailInfo info;

	private List<ListDetailItem> content;

	public String getCome() {
		return come;
	}

	public void setCome(String come) {
		this.come = come;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ListDetailInfo getInfo() {
		return info;
	}

	public void setInfo(ListDetailInfo info) {
		this.info = info;
	}

	public List<ListDetailItem> getContent() {
		return content;
	}

	public void setContent(List<ListDetailItem> content) {
		this.content = content;
	}

}
