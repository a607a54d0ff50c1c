package com.talnolin.entity;

/**
 * 导航搜索历史，由 DbUtils 存储
 * 表的 id 列由 DbUtils 自动生成，历史按它倒序显示
 */
public class NavigatorHistoryEntity extends Entity {

	private String keyword;//搜索关键字

	public NavigatorHistoryEntity() {
		super();
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
