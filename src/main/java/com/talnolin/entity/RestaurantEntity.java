/*
 * Holds one restaurant: identity, address and coordinates, phone, cuisine and kind, opening hours,
 * facilities, image, review count, spending per person, district, distance, its dishes and an
 * image list. Each scalar is a String stored without conversion, and both lists stay null until
 * set. The dish list carries full FoodEntity objects, each able to hold its own foodList, so a
 * restaurant with dishes forms a nested structure of two or more levels.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 餐厅实体类
 * foodList 是餐厅的美食，picList 是图片地址列表；两个列表都按引用保存
 */
public class RestaurantEntity extends Entity {

	private String id;//ID
	private String code;//编码
	private String cnName;//名称
	private String address;//地址
	/**
	 * Latitude and longitude are set separately; a consumer placing the restaurant on a map should
	 * check that both are non-null and numeric.
	 */
	private String latitude;//纬度
	private String longitude;//经度
	private String telephone;//电话
	private String restaurantStyle;//菜系
	private String restaurantType;//类型
	/**
	 * Opening hours are one free-text value rather than separate open and close times, so deciding
	 * whether the restaurant is open now requires parsing it.
	 */
	private String businessTime;//营业时间
	private String serviceFacility;//服务设施
	private String imageUrl;//图片地址
	private String commentCount;//点评数
	private String expense;//人均消费
	private String district;//所在区县
	/**
	 * The distance is stored, not derived from the coordinates here, so changing latitude or
	 * longitude leaves it as it was.
	 */
	private String distance;//距离
	private ArrayList<FoodEntity> foodList;//美食
	private ArrayList<String> picList;//图片列表

	public RestaurantEntity() {
		super();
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

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getRestaurantStyle() {
		return restaurantStyle;
	}

	public void setRestaurantStyle(String restaurantStyle) {
		this.restaurantStyle = restaurantStyle;
	}

	public String getRestaurantType() {
		return restaurantType;
	}

	public void setRestaurantType(String restaurantType) {
		this.restaurantType = restaurantType;
	}

	public String getBusinessTime() {
		return businessTime;
	}

	public void setBusinessTime(String businessTime) {
		this.businessTime = businessTime;
	}

	public String getServiceFacility() {
		return serviceFacility;
	}

	public void setServiceFacility(String serviceFacility) {
		this.serviceFacility = serviceFacility;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setExpense(String expense) {
		this.expense = expense;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public ArrayList<FoodEntity> getFoodList() {
		return foodList;
	}

	public void setFoodList(ArrayList<FoodEntity> foodList) {
		this.foodList = foodList;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
}
