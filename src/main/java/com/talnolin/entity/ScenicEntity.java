/*
 * Holds one scenic spot (identity, name, address, summary, prices, opening time, scores,
 * coordinates, phone and distance) together with scenery, ticket and picture lists, and moves it
 * through a Parcel. Prices, counts and coordinates stay as strings for callers to parse. The
 * ticket list is parcelled with TicketEntity's own writer and CREATOR, so any change to
 * TicketEntity's field order also changes this parcel. An instance rebuilt by CREATOR always has a
 * null sceneryList, because the creator never sets it.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 景点信息实体类
 * 
 * 
 */
public class ScenicEntity extends Entity implements Parcelable {

	private String id;
	private String name;
	private String address;
	private String summary;
	private String priceDesc;
	private String businesTime;
	private String minPrice;
	private String colligationScore;
	private String commentNum;
	private String countNum;
	private String thumbnail;
	private String level;
	private String distance;
	private String attrCode;
	/**
	 * Not carried through a parcel. Each list setter stores the reference it receives, so later
	 * changes the caller makes to that list show up here.
	 */
	private List<SceneryEntity> sceneryList;
	/**
	 * Written by writeTypedList, which calls TicketEntity.writeToParcel for each element, and
	 * rebuilt with TicketEntity.CREATOR.
	 */
	private List<TicketEntity> ticketList;
	/**
	 * Declared as ArrayList rather than List because createStringArrayList returns an ArrayList,
	 * which setPicList accepts directly.
	 */
	private ArrayList<String> picList;
	/**
	 * Longitude and latitude are kept as text. Any distance or map use must parse them, and a null
	 * or non-numeric value passes through unchecked.
	 */
	private String longitude;
	private String latitude;
	private String telephone;// 景点订票电话

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}

	public String getAttrCode() {
		return attrCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return summary;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setBusinesTime(String businesTime) {
		this.businesTime = businesTime;
	}

	public String getBusinesTime() {
		return businesTime;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setColligationScore(String colligationScore) {
		this.colligationScore = colligationScore;
	}

	public String getColligationScore() {
		return colligationScore;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}

	public String getCountNum() {
		return countNum;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<SceneryEntity> getSceneryList() {
		return sceneryList;
	}

	public void setSceneryList(List<SceneryEntity> sceneryList) {
		this.sceneryList = sceneryList;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public String getPriceDesc() {
		return priceDesc;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setTicketList(List<TicketEntity> ticketList) {
		this.ticketList = ticketList;
	}

	public List<TicketEntity> getTicketList() {
		return ticketList;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes seventeen strings, then the ticket and picture lists, in a fixed order that
	 * createFromParcel reads back one for one. Any added, removed or reordered write must be
	 * matched at the same position there, or every later field shifts. The scenery list is not
	 * written, because SceneryEntity is not Parcelable.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(address);
		parcel.writeString(attrCode);
		parcel.writeString(businesTime);
		parcel.writeString(colligationScore);
		parcel.writeString(countNum);
		parcel.writeString(minPrice);
		parcel.writeString(name);
		parcel.writeString(summary);
		parcel.writeString(thumbnail);
		parcel.writeString(id);
		parcel.writeString(latitude);
		parcel.writeString(level);
		parcel.writeString(longitude);
		parcel.writeString(priceDesc);
		parcel.writeString(telephone);
		parcel.writeString(distance);
		parcel.writeString(commentNum);
		// writeTypedList writes the element count and then each ticket. A null list is written as
		// -1 and comes back as null, not as an empty list.
		parcel.writeTypedList(ticketList);
		// Handled the same way: the count comes first, and a null list returns as null from
		// createStringArrayList.
		parcel.writeStringList(picList);
	}

	public static final Creator<ScenicEntity> CREATOR = new Creator<ScenicEntity>() {

		@Override
		public ScenicEntity createFromParcel(Parcel source) {
			// Only the setters called below fill this instance, so sceneryList keeps its default
			// of null.
			ScenicEntity entity = new ScenicEntity();
			entity.setAddress(source.readString());
			entity.setAttrCode(source.readString());
			entity.setBusinesTime(source.readString());
			entity.setColligationScore(source.readString());
			entity.setCountNum(source.readString());
			entity.setMinPrice(source.readString());
			entity.setName(source.readString());
			entity.setSummary(source.readString());
			entity.setThumbnail(source.readString());
			entity.setId(source.readString());
			entity.setLatitude(source.readString());
			entity.setLevel(source.readString());
			entity.setLongitude(source.readString());
			entity.setPriceDesc(source.readString());
			entity.setTelephone(source.readString());
			entity.setDistance(source.readString());
			entity.setCommentNum(source.readString());
			// Reads the count written by writeTypedList and then calls TicketEntity.CREATOR once
			// per element. It must stay directly after the seventeenth string.
			entity.setTicketList(source.createTypedArrayList(TicketEntity.CREATOR));
			entity.setPicList(source.createStringArrayList());
			return entity;
		}

		@Override
		public ScenicEntity[] newArray(int size) {
			// Returns a null-filled array of the requested length for the framework to fill.
			return new ScenicEntity[size];
		}

	};

}
