/*
 * Models one shopping place (a business district, a special street or a mall) with string fields
 * for names, location, hours, descriptions and counts. It also holds a list of image addresses and
 * two child lists of ShoppingEntity. Because of those child lists, a district entity can hold its
 * streets and malls as nested objects of the same class. Numeric-looking values such as
 * coordinates, comment count and distance are kept as text exactly as received, so callers must
 * parse them before comparing or computing.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 购物实体类（商圈、特色街、商场）
 * 两个列表是商圈里的特色街和商场，按引用保存
 */
public class ShoppingEntity extends Entity {

	private String id;//ID
	private String code;//编码
	private String cnName;//名称
	private String address;//地址
	private String latitude;//纬度
	private String longitude;//经度
	private String businesTime;//营业时间
	private String district;//所在区县
	private String belongBusiness;//所属商圈
	private String imgUrl;//图片地址
	private String featureDesc;//特色介绍
	private String businessType;//商业类型
	private String streeType;//街道类型
	/**
	 * ShoppingListFragment.prepareData fills this from the JSON key CommentCount; sorting or
	 * summing it needs parsing first.
	 */
	private String commentCount;//点评数
	/**
	 * Taken from the response key Distance as text; no unit conversion happens here.
	 */
	private String distance;//距离
	private ArrayList<String> picList;//图片列表
	/**
	 * Child entries use this same class, so each can again carry its own lists.
	 */
	private ArrayList<ShoppingEntity> streetSpecialList;//特色街
	private ArrayList<ShoppingEntity> shopCenterList;//商场

	public ShoppingEntity() {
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

	public String getBusinesTime() {
		return businesTime;
	}

	public void setBusinesTime(String businesTime) {
		this.businesTime = businesTime;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setBelongBusiness(String belongBusiness) {
		this.belongBusiness = belongBusiness;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getFeatureDesc() {
		return featureDesc;
	}

	public void setFeatureDesc(String featureDesc) {
		this.featureDesc = featureDesc;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public void setStreeType(String streeType) {
		this.streeType = streeType;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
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

	/**
	 * Both list getters return the stored field itself, which is null until its setter runs.
	 */
	public ArrayList<ShoppingEntity> getStreetSpecialList() {
		return streetSpecialList;
	}

	public void setStreetSpecialList(ArrayList<ShoppingEntity> streetSpecialList) {
		this.streetSpecialList = streetSpecialList;
	}

	public ArrayList<ShoppingEntity> getShopCenterList() {
		return shopCenterList;
	}

	public void setShopCenterList(ArrayList<ShoppingEntity> shopCenterList) {
		this.shopCenterList = shopCenterList;
	}
}
