/*
 * Groups a route's day-by-day itinerary: a list of TripDetailInDayEntity entries together with a
 * day count kept as text.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 线路详情，一个线路中可能会对应多天旅行，亦多个旅行信息
 * 
 */
public class TripInLineEntity extends Entity {

	/**
	 * Nothing ties the list's size to days, so a caller must not assume they agree.
	 */
	private ArrayList<TripDetailInDayEntity> daysDetailInfoList;
	private String days;

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public ArrayList<TripDetailInDayEntity> getDaysDetailInfoList() {
		return daysDetailInfoList;
	}

	public void setDaysDetailInfoList(ArrayList<TripDetailInDayEntity> daysDetailInfoList) {
		this.daysDetailInfoList = daysDetailInfoList;
	}
}
