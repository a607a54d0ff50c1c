/*
 * Holds one hotel's listing and detail data, including picture URLs and a list of RoomEntity
 * rooms, and carries it through an Android Parcel. writeToParcel writes the strings, then the
 * picture list, then the room list. CREATOR reads them back in exactly that sequence into a fresh
 * object, so the two must be edited together. Rooms are rebuilt with RoomEntity.CREATOR, so
 * RoomEntity's own parcel order is nested inside this one. toString gives a line-per-field text
 * for a subset of the fields.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HotelEntity extends Entity implements Parcelable {

	private String hotelId;//酒店ID
	private String hotelCode;//酒店code
	private String hotelName;//酒店名称
	private String imgUrl;//酒店封面大图url
	private String isCountryRate;//是否为国际连锁？
	private String hotelStar;//星字
	private String hotelStarNo;//几星？
	private String isHotelStar;//是否有星？
	private String hotelArea;//酒店所在区县
	private String colligationScore;//综合评分
	private String commentNum;//评论数
	/**
	 * Price, score, distance and counts are all strings, so sorting or comparing them numerically
	 * needs parsing first.
	 */
	private String hotelLowerPrice;//房间最低价格
	private String hotelDistance;//酒店距离市中心距离
	private String hotelAddress;//酒店地址
	private String hotelTel;//酒店电话
	private String hotelGrade1;//评分卫生
	private String hotelGrade2;//评分服务
	private String hotelGrade3;//评分质量
	private String hotelGrade4;//评分设施
	private String summary;//酒店描述
	private String longitude;//经度
	private String latitude;//维度
	private String issigning;//是否签约
	
	private ArrayList<String> hotelPicList;//酒店封面大图list
	private ArrayList<RoomEntity> roomList;//酒店房间list

	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getHotelId() {
		return hotelId;
	}
	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}
	public String getHotelCode() {
		return hotelCode;
	}
	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}
	public String getHotelName() {
		return hotelName;
	}
	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getIsCountryRate() {
		return isCountryRate;
	}
	public void setIsCountryRate(String isCountryRate) {
		this.isCountryRate = isCountryRate;
	}
	public String getHotelStar() {
		return hotelStar;
	}
	public void setHotelStar(String hotelStar) {
		this.hotelStar = hotelStar;
	}
	public String getHotelStarNo() {
		return hotelStarNo;
	}
	public void setHotelStarNo(String hotelStarNo) {
		this.hotelStarNo = hotelStarNo;
	}
	public String getIsHotelStar() {
		return isHotelStar;
	}
	public void setIsHotelStar(String isHotelStar) {
		this.isHotelStar = isHotelStar;
	}
	public String getHotelArea() {
		return hotelArea;
	}
	public void setHotelArea(String hotelArea) {
		this.hotelArea = hotelArea;
	}
	public String getColligationScore() {
		return colligationScore;
	}
	public void setColligationScore(String colligationScore) {
		this.colligationScore = colligationScore;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getHotelLowerPrice() {
		return hotelLowerPrice;
	}
	public void setHotelLowerPrice(String hotelLowerPrice) {
		this.hotelLowerPrice = hotelLowerPrice;
	}
	public String getHotelDistance() {
		return hotelDistance;
	}
	public void setHotelDistance(String hotelDistance) {
		this.hotelDistance = hotelDistance;
	}
	public String getHotelAddress() {
		return hotelAddress;
	}
	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}
	public String getHotelTel() {
		return hotelTel;
	}
	public void setHotelTel(String hotelTel) {
		this.hotelTel = hotelTel;
	}
	public String getHotelGrade2() {
		return hotelGrade2;
	}
	public void setHotelGrade2(String hotelGrade2) {
		this.hotelGrade2 = hotelGrade2;
	}
	public String getHotelGrade4() {
		return hotelGrade4;
	}
	public void setHotelGrade4(String hotelGrade4) {
		this.hotelGrade4 = hotelGrade4;
	}
	public String getHotelGrade3() {
		return hotelGrade3;
	}
	public void setHotelGrade3(String hotelGrade3) {
		this.hotelGrade3 = hotelGrade3;
	}
	public String getHotelGrade1() {
		return hotelGrade1;
	}
	public void setHotelGrade1(String hotelGrade1) {
		this.hotelGrade1 = hotelGrade1;
	}
	/**
	 * The getter returns this list object itself and the setter stores the caller's list, so
	 * changes made through either reference affect this hotel.
	 */
	public ArrayList<String> getHotelPicList() {
		return hotelPicList;
	}
	public void setHotelPicList(ArrayList<String> hotelPicList) {
		this.hotelPicList = hotelPicList;
	}
	public ArrayList<RoomEntity> getRoomList() {
		return roomList;
	}
	public void setRoomList(ArrayList<RoomEntity> roomList) {
		this.roomList = roomList;
	}
	public String getIssigning() {
		return issigning;
	}
	public void setIssigning(String issigning) {
		this.issigning = issigning;
	}
	
	public String getSummary() {
		return summary;
	}	

	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String toString() {
		// Concatenates ten labelled fields, one per line, with no trailing newline, and unset
		// fields print as null. For example, a hotel named A with no image starts with the line
		// "hotelName: A", followed by "imgUrl: null".
		return "hotelName: " + hotelName + "\n" + "imgUrl: " + imgUrl
		 + "\n" + "hotelStarNo: " + hotelStarNo + "\n" + "isHotelStar: " 
		 + isHotelStar + "\n" + "hotelArea: " + hotelArea + "\n" 
		 + "hotelDistance: " + hotelDistance + "\n" + "colligationScore: " 
		 + colligationScore + "\n" + "commentNum: " 
		 + commentNum + "\n" + "hotelId: " + hotelId + "\n" + "hotelLowerPrice: " + hotelLowerPrice;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 since no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// The field order here, not the declaration order, is the format: the address is written
		// before the distance, and the grades go 2, 4, 3, 1. createFromParcel follows the same
		// order.
		parcel.writeString(hotelId);
		parcel.writeString(hotelCode);
		parcel.writeString(hotelName);
		parcel.writeString(imgUrl);
		parcel.writeString(isCountryRate);
		parcel.writeString(hotelStarNo);
		parcel.writeString(isHotelStar);
		parcel.writeString(hotelArea);
		parcel.writeString(colligationScore);
		parcel.writeString(commentNum);
		parcel.writeString(hotelLowerPrice);
		parcel.writeString(hotelAddress);
		parcel.writeString(hotelDistance);
		
		parcel.writeString(hotelTel);
		parcel.writeString(hotelGrade2);
		parcel.writeString(hotelGrade4);
		parcel.writeString(hotelGrade3);
		parcel.writeString(hotelGrade1);
		
		parcel.writeString(longitude);
		parcel.writeString(latitude);
		parcel.writeString(issigning);
		
		// writeStringList and writeTypedList record a length first and write -1 for a null list,
		// so a hotel without pictures or rooms comes back with null lists rather than empty ones.
		parcel.writeStringList(hotelPicList);
		// Each room is written through its own RoomEntity.writeToParcel.
		parcel.writeTypedList(roomList);

	}

	public static final Parcelable.Creator<HotelEntity> CREATOR = new Parcelable.Creator<HotelEntity>() {
		public HotelEntity createFromParcel(Parcel source) {
			// Reads strictly by position. If one read is added, removed or reordered without
			// matching the writer, every later field gets the wrong value and the two lists may
			// fail to decode.
			HotelEntity hot = new HotelEntity();
				hot.hotelId = source.readString();
				hot.hotelCode = source.readString();
				hot.hotelName = source.readString();
				hot.imgUrl = source.readString();
				hot.isCountryRate = source.readString();
				hot.hotelStarNo = source.readString();
				hot.isHotelStar = source.readString();
				hot.hotelArea = source.readString();
				hot.colligationScore = source.readString();
				hot.commentNum = source.readString();
				hot.hotelLowerPrice = source.readString();
				hot.hotelAddress = source.readString();
				hot.hotelDistance = source.readString();
				hot.hotelTel = source.readString();
				hot.hotelGrade2 = source.readString();
				hot.hotelGrade4 = source.readString();
				hot.hotelGrade3 = source.readString();
				hot.hotelGrade1 = source.readString();
				hot.longitude = source.readString();
				hot.latitude = source.readString();
				hot.issigning = source.readString();
				// This must come after the twenty-one strings, matching the writer, and
				// createStringArrayList returns null if a null list was written.
				hot.hotelPicList = source.createStringArrayList();
				// RoomEntity.CREATOR rebuilds each room, so this depends on RoomEntity reading
				// back exactly what it wrote.
				hot.roomList = source.createTypedArrayList(RoomEntity.CREATOR);
			return hot;
		}

		public HotelEntity[] newArray(int size) {
			// Lets the platform allocate arrays when hotels are unparceled as arrays.
			return new HotelEntity[size];
		}
	};

}
