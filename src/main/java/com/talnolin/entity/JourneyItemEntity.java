/*
 * Models one row of a trip list, either a day header or an item within that day, with the item's
 * place, timing, cost, sort value and the ids linking it to a plan day and plan item; all 21
 * fields are Strings. Parcelable support writes and reads those 21 Strings in one fixed order, so
 * instances can be put into an Intent or Bundle and rebuilt on the other side. Whether a row is a
 * header rests only on the isParentTitle text; nothing here checks that a header leaves the item
 * fields empty.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行程中的一行：某一天的标题行（isParentTitle 为 "1"）或这一天的一个游玩项目（"0"）
 * Parcelable，以便行程列表在页面之间整体传递
 */
public class JourneyItemEntity extends Entity implements Parcelable {

	/**
	 * Any value other than the two documented ones, including null, is stored as is, and code that
	 * branches on it decides how such a row is treated.
	 */
	private String isParentTitle;//是否为天标题行
	private String id;//ID
	private String code;//编码
	private String name;//名称
	private String day;//第几天
	private String type;//类型
	private String latitude;//纬度
	private String longitude;//经度
	private String playDay;//游玩日期
	private String imageUrl;//图片地址
	private String playAddress;//地址
	private String phone;//电话
	private String playTime;//游玩时间
	private String playCost;//费用
	private String proShortName;//简称
	/**
	 * Held as text, so comparing two values as Strings orders "10" before "9"; convert to a number
	 * when a numeric order is needed.
	 */
	private String px;//排序
	private String remark;//备注
	private String district;//所在区县
	private String planProId;//行程项目ID
	private String planDayId;//行程天ID
	private String busInfo;//公交信息

	public JourneyItemEntity() {
		super();
	}

	public String getIsParentTitle() {
		return isParentTitle;
	}

	public void setIsParentTitle(String isParentTitle) {
		this.isParentTitle = isParentTitle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public void setPlayDay(String playDay) {
		this.playDay = playDay;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPlayAddress() {
		return playAddress;
	}

	public void setPlayAddress(String playAddress) {
		this.playAddress = playAddress;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getPlayCost() {
		return playCost;
	}

	public void setPlayCost(String playCost) {
		this.playCost = playCost;
	}

	public String getProShortName() {
		return proShortName;
	}

	public void setProShortName(String proShortName) {
		this.proShortName = proShortName;
	}

	public String getPx() {
		return px;
	}

	public void setPx(String px) {
		this.px = px;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getPlanProId() {
		return planProId;
	}

	public void setPlanProId(String planProId) {
		this.planProId = planProId;
	}

	public String getPlanDayId() {
		return planDayId;
	}

	public void setPlanDayId(String planDayId) {
		this.planDayId = planDayId;
	}

	public String getBusInfo() {
		return busInfo;
	}

	public void setBusInfo(String busInfo) {
		this.busInfo = busInfo;
	}

	/**
	 * Returns 0 because the parcel carries only Strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field in declaration order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order here must match createFromParcel exactly; inserting, removing or reordering a
		// write on one side alone shifts every later read. For example, dropping the write of code
		// would make the value of name read back into code, day into name, and so on down the
		// list.
		parcel.writeString(isParentTitle);
		parcel.writeString(id);
		parcel.writeString(code);
		parcel.writeString(name);
		parcel.writeString(day);
		parcel.writeString(type);
		parcel.writeString(latitude);
		parcel.writeString(longitude);
		parcel.writeString(playDay);
		parcel.writeString(imageUrl);
		parcel.writeString(playAddress);
		parcel.writeString(phone);
		parcel.writeString(playTime);
		parcel.writeString(playCost);
		parcel.writeString(proShortName);
		parcel.writeString(px);
		parcel.writeString(remark);
		parcel.writeString(district);
		parcel.writeString(planProId);
		parcel.writeString(planDayId);
		parcel.writeString(busInfo);
	}

	/**
	 * The framework looks this field up by name to rebuild instances from a Parcel, so it must
	 * stay public, static, final and named CREATOR.
	 */
	public static final Parcelable.Creator<JourneyItemEntity> CREATOR = new Parcelable.Creator<JourneyItemEntity>() {

		@Override
		public JourneyItemEntity createFromParcel(Parcel source) {
			// An empty Parcel reads back null Strings and 0, so a blank entity comes back.
			JourneyItemEntity entity = new JourneyItemEntity();
			// Fields are assigned directly rather than through setters, which is allowed because
			// this anonymous class is nested inside JourneyItemEntity; a field written as null
			// comes back as null.
			entity.isParentTitle = source.readString();
			entity.id = source.readString();
			entity.code = source.readString();
			entity.name = source.readString();
			entity.day = source.readString();
			entity.type = source.readString();
			entity.latitude = source.readString();
			entity.longitude = source.readString();
			entity.playDay = source.readString();
			entity.imageUrl = source.readString();
			entity.playAddress = source.readString();
			entity.phone = source.readString();
			entity.playTime = source.readString();
			entity.playCost = source.readString();
			entity.proShortName = source.readString();
			entity.px = source.readString();
			entity.remark = source.readString();
			entity.district = source.readString();
			entity.planProId = source.readString();
			entity.planDayId = source.readString();
			entity.busInfo = source.readString();
			return entity;
		}

		@Override
		public JourneyItemEntity[] newArray(int size) {
			// Returns an array of the requested size whose slots are all null.
			return new JourneyItemEntity[size];
		}

	};
}
