/*
 * Holds one local specialty with its name, image address, description and image list, all stored
 * as given with no checks; picList stays null until setPicList runs.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 土特产实体类
 */
public class LocalProductEntity extends Entity {

	private String cnName;//名称
	private String image;//图片地址
	private String productDesc;//介绍
	private ArrayList<String> picList;//图片列表

	public LocalProductEntity() {
		super();
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
}
