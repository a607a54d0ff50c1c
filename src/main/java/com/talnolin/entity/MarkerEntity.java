package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图上的一个标点
 * Parcelable，标点列表随 Intent 传给地图页面
 */
public class MarkerEntity extends Entity implements Parcelable {

	private String caption;//标题
	private String latitude;//纬度
	private String longitude;//经度

	public MarkerEntity() {
		super();
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field in declaration order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(caption);
		parcel.writeString(latitude);
		parcel.writeString(longitude);
	}

	public static final Parcelable.Creator<MarkerEntity> CREATOR = new Parcelable.Creator<MarkerEntity>() {

		@Override
		public MarkerEntity createFromParcel(Parcel source) {
			// An empty Parcel reads back null Strings and 0, so a blank entity comes back.
			MarkerEntity entity = new MarkerEntity();
			entity.caption = source.readString();
			entity.latitude = source.readString();
			entity.longitude = source.readString();
			return entity;
		}

		@Override
		public MarkerEntity[] newArray(int size) {
			return new MarkerEntity[size];
		}

	};
}
