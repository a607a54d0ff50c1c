/*
 * Carries one festival event, made of title, place, time, theme, organizer, summary and image
 * address, as Strings stored by setters without validation. The time is free text rather than a
 * parsed date, so ordering or comparing events by when they happen needs parsing first.
 */
package com.talnolin.entity;

/**
 * 节庆活动实体类
 */
public class FestivalEntity extends Entity {

	private String title;//标题
	private String address;//地点
	private String time;//时间
	private String subject;//主题
	private String hostUnit;//主办单位
	private String summary;//简介
	private String imageUrl;//图片地址

	public FestivalEntity() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setHostUnit(String hostUnit) {
		this.hostUnit = hostUnit;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
