/*
 * Summarizes one saved trip: its id, name, cover image, number of days as text, start date and
 * per-day text. The days value and the size of journeyList are set independently and nothing here
 * keeps them equal, so a reader should not assume journeyList.size() matches the parsed days
 * value.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 我的行程实体类
 * journeyList 是每天行程的文字，按引用保存
 */
public class JourneyEntity extends Entity {

	private String id;//行程ID
	private String name;//行程名称
	private String imageUrl;//封面图片
	private String days;//天数
	private String beginDay;//出发日期
	private ArrayList<String> journeyList;//每天的行程

	public JourneyEntity() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getBeginDay() {
		return beginDay;
	}

	public void setBeginDay(String beginDay) {
		this.beginDay = beginDay;
	}

	public ArrayList<String> getJourneyList() {
		return journeyList;
	}

	public void setJourneyList(ArrayList<String> journeyList) {
		this.journeyList = journeyList;
	}
}
