/*
 * Plain holder for one favorite entry, with every field a string that is read and written through
 * getters and setters without validation, so nulls pass through unchanged. Unlike the blog, hotel
 * and room entities, it does not implement Parcelable, so it cannot be written directly into a
 * Parcel.
 */
package com.talnolin.entity;

/**
 * 
 * @Title: FavoritesEntity.java  
 * @Package com.talnolin.entity  
 * @Description: 我的收藏基础信息类
 * 
 */
public class FavoritesEntity extends Entity{
	
	private String id;
	private String code;
	private String cnName;
	private String address;//地址，某条新闻的出处，也可能是酒店的地址
	private String imgPath;
	/**
	 * likeCount is text, so incrementing or comparing it numerically needs parsing first.
	 */
	private String likeCount;
	private String likeID;
	private String collectType;//收藏类型
	
	public String getLikeID() {
		return likeID;
	}
	public void setLikeID(String likeID) {
		this.likeID = likeID;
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
	public String getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}	
	public String getCollectType() {
		return collectType;
	}
	public void setCollectType(String collectType) {
		this.collectType = collectType;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
