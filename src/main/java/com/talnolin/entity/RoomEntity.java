/*
 * Holds one room's details and carries them through an Android Parcel, both on its own and as
 * items of a hotel's room list, which HotelEntity rebuilds with CREATOR. writeToParcel and
 * createFromParcel walk the fields in the same fixed order, so any change must be made in both
 * places. All fields are strings except price.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomEntity extends Entity implements Parcelable{
	private String code;//房间code
	private String belongCode;//房间所属酒店code
	private String cnName;//房间名称
	private String bedNumber;//房间床数
	private String smallImgSrc;
	/**
	 * The only numeric field, it stays 0.0 until set and is written with writeDouble rather than
	 * writeString.
	 */
	private double price;//房间价格
	private String breakfast;//是否有早餐
	private String broadBand;//是否上网
	private String bedType;//床型
	private String area;//面积
	private String floor;//楼层
	private String remark;//备注
	private String issigning;//是否签约
	private String personNumber;//入住人数
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getBelongCode() {
		return belongCode;
	}
	public void setBelongCode(String belongCode) {
		this.belongCode = belongCode;
	}
	public String getCnName() {
		return cnName;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public String getBedNumber() {
		return bedNumber;
	}
	public void setBedNumber(String bedNumber) {
		this.bedNumber = bedNumber;
	}
	public String getSmallImgSrc() {
		return smallImgSrc;
	}
	public void setSmallImgSrc(String smallImgSrc) {
		this.smallImgSrc = smallImgSrc;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getBreakfast() {
		return breakfast;
	}
	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}
	public String getBroadBand() {
		return broadBand;
	}
	public void setBroadBand(String broadBand) {
		this.broadBand = broadBand;
	}
	public String getBedType() {
		return bedType;
	}
	public void setBedType(String bedType) {
		this.bedType = bedType;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIssigning() {
		return issigning;
	}
	public void setIssigning(String issigning) {
		this.issigning = issigning;
	}	
	public String getPersonNumber() {
		return personNumber;
	}
	public void setPersonNumber(String personNumber) {
		this.personNumber = personNumber;
	}	

	@Override
	public int describeContents() {
		// Returns 0 since no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {		
		// The order here is the format: thirteen strings, with price as a double in sixth place.
		parcel.writeString(code);
		parcel.writeString(belongCode);
		parcel.writeString(cnName);
		parcel.writeString(bedNumber);
		parcel.writeString(smallImgSrc);
		// A double occupies different space in the parcel than a string, so reading it with
		// readString, or moving it without matching the reader, would misalign every field after
		// it.
		parcel.writeDouble(price);
		parcel.writeString(breakfast);
		parcel.writeString(broadBand);
		parcel.writeString(bedType);
		parcel.writeString(area);
		parcel.writeString(floor);
		parcel.writeString(remark);
		parcel.writeString(issigning);
		parcel.writeString(personNumber);
		
	}
	
	public static final Parcelable.Creator<RoomEntity> CREATOR = new Parcelable.Creator<RoomEntity>() {
		public RoomEntity createFromParcel(Parcel source) {
			// Fields are filled directly in write order, and price must be read with readDouble at
			// the same step.
			RoomEntity room = new RoomEntity();
			room.code = source.readString();
			room.belongCode = source.readString();
			room.cnName = source.readString();
			room.bedNumber = source.readString();
			room.smallImgSrc = source.readString();
				
			room.price = source.readDouble();
			room.breakfast = source.readString();
			room.broadBand = source.readString();
			room.bedType = source.readString();				
			room.area = source.readString();
			room.floor = source.readString();
			room.remark = source.readString();
			room.issigning = source.readString();
			room.personNumber = source.readString();
				
			return room;
		}

		// Lets the platform allocate arrays when rooms are unparceled as arrays.
		public RoomEntity[] newArray(int size) {
			return new RoomEntity[size];
		}
	};

}
