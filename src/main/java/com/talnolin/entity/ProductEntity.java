/*
 * Describes one specialty product: identity, brand, model, maker, price range, buying notes,
 * description, image, the name of the specialty it belongs to, and an image list, all stored as
 * given. The price range is one text value rather than two numbers, so any minimum or maximum must
 * be parsed out of it by the reader.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 特产商品实体类
 * 与其它实体不同，ID 的存取方法是 setID/getID
 */
public class ProductEntity extends Entity {

	private String id;//ID
	private String code;//编码
	private String cnName;//名称
	private String brandName;//品牌
	private String modelNumber;//型号
	private String manufacturer;//厂家
	private String priceRegion;//价格区间
	private String buyDesc;//购买须知
	private String productDesc;//介绍
	private String imgPath;//图片地址
	private String loacalProductName;//所属土特产
	private ArrayList<String> picList;//图片列表

	public ProductEntity() {
		super();
	}

	/**
	 * Because the accessors are getID and setID rather than getId and setId, code that maps
	 * properties by JavaBean getter naming sees a property named "ID", not "id", so a mapping
	 * keyed on "id" will not find it.
	 */
	public String getID() {
		return id;
	}

	public void setID(String id) {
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

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getPriceRegion() {
		return priceRegion;
	}

	public void setPriceRegion(String priceRegion) {
		this.priceRegion = priceRegion;
	}

	public String getBuyDesc() {
		return buyDesc;
	}

	public void setBuyDesc(String buyDesc) {
		this.buyDesc = buyDesc;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setLoacalProductName(String loacalProductName) {
		this.loacalProductName = loacalProductName;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
}
