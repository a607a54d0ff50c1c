/*
 * Holds one entertainment venue: identity, phone and address, coordinates, summary, image, review
 * count, spending per person, district, distance and an image list. Each value is stored exactly
 * as given, with no parsing or range checks, so a latitude outside -90..90 or a blank distance
 * passes through unchanged. Code that maps, sorts or filters venues has to convert and validate
 * the values itself.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 娱乐实体类
 * 经纬度、距离和点评数都是字符串
 */
public class FunEntity extends Entity {

	private String id;//ID
	private String code;//编码
	private String cnName;//名称
	private String telephone;//电话
	private String address;//地址
	/**
	 * Latitude and longitude are set separately; setting only one leaves the other null, so a
	 * consumer should check both before placing a point on a map.
	 */
	private String latitude;//纬度
	private String longitude;//经度
	private String summary;//简介
	private String imgUrl;//图片地址
	private String commentCount;//点评数
	private String expense;//人均消费
	private String district;//所在区县
	/**
	 * The distance is a stored value, not computed from latitude and longitude here, so it does
	 * not change when the coordinates are set.
	 */
	private String distance;//距离
	private ArrayList<String> picList;//图片列表

	public FunEntity() {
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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getExpense() {
		return expense;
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

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
}
