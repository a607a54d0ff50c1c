/*
 * Holds one entry of a route's itinerary: a title, a travel time and a travel name, each stored as
 * plain, unchecked text.
 */
package com.talnolin.entity;

/**
 * 旅行信息，线路详情中的一节。
 * 
 */
public class TripDetailInDayEntity extends Entity {

	private String travelName;
	private String travelTime;
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTravelTime() {
		return travelTime;
	}

	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}
}
