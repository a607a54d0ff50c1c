/*
 * Carries one search or nearby result from screen to screen: an int type plus string fields for
 * identity, address, phone, coordinates, distance, price, image and district. It implements
 * Parcelable so it can go into an Intent or Bundle. The entity is rebuilt on the receiving side
 * only through CREATOR. writeToParcel and createFromParcel must agree field by field in order and
 * in type, or values land in the wrong fields.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索或附近列表中的一项（景点、酒店、餐厅、娱乐、购物）
 * type 表示它属于哪一类；Parcelable，以便在地图和列表之间传递
 */
public class SearchEntity extends Entity implements Parcelable {

	/**
	 * The only int field, so it is written with writeInt and read with readInt; every other field
	 * uses the string calls.
	 */
	private int type;//类型
	private String id;//ID
	private String code;//编码
	private String name;//名称
	private String address;//地址
	private String telephone;//电话
	/**
	 * Coordinates stay strings exactly as received, so code that places the item on a map must
	 * parse them first.
	 */
	private String latitude;//纬度
	private String longitude;//经度
	private String distance;//距离
	private String price;//价格
	private String imgPath;//图片地址
	private String district;//所在区县

	public SearchEntity() {
		super();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor or other special object.
		return 0;
	}

	/**
	 * Writes every field in declaration order; CREATOR reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Adding a field means adding a write here and a matching read at the same position in
		// createFromParcel; a write without its read shifts every later value.
		parcel.writeInt(type);
		parcel.writeString(id);
		parcel.writeString(code);
		parcel.writeString(name);
		parcel.writeString(address);
		parcel.writeString(telephone);
		parcel.writeString(latitude);
		parcel.writeString(longitude);
		parcel.writeString(distance);
		parcel.writeString(price);
		parcel.writeString(imgPath);
		parcel.writeString(district);
	}

	public static final Parcelable.Creator<SearchEntity> CREATOR = new Parcelable.Creator<SearchEntity>() {

		@Override
		public SearchEntity createFromParcel(Parcel source) {
			// An empty Parcel reads back null Strings and 0, so a blank entity comes back.
			SearchEntity entity = new SearchEntity();
			// Reads one int and then eleven strings; the count and order must match the writes one
			// for one.
			entity.type = source.readInt();
			entity.id = source.readString();
			entity.code = source.readString();
			entity.name = source.readString();
			entity.address = source.readString();
			entity.telephone = source.readString();
			entity.latitude = source.readString();
			entity.longitude = source.readString();
			entity.distance = source.readString();
			entity.price = source.readString();
			entity.imgPath = source.readString();
			entity.district = source.readString();
			return entity;
		}

		@Override
		public SearchEntity[] newArray(int size) {
			// The framework uses this to size arrays of parcelled entities; every slot starts as
			// null.
			return new SearchEntity[size];
		}

	};
}
