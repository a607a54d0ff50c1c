/*
 * Holds one row of the must-visit list as eleven String fields, each with a getter and setter that
 * store and return the value unchanged, with no parsing, validation or default. A new instance has
 * every field null until its setter runs, so code reading it must handle null for any field that
 * the data source left out.
 */
package com.talnolin.entity;

/**
 * 必游（不可错过）列表项实体类
 * type 是数字字符串，决定点击后打开哪个详情页
 */
public class CannotEntity extends Entity {

	private String id;//ID
	private String code;//编码
	private String cnName;//中文名称
	private String subCnName;//副标题
	private String enName;//英文名称
	private String imgPath;//图片地址
	private String describes;//描述
	private String titleOne;//标题一
	private String titleTwo;//标题二
	private String titleThree;//标题三
	/**
	 * Kept as a String and never converted here, so a non-numeric, empty or null value is stored
	 * and returned exactly as given; turning it into a number is left to whoever reads it.
	 */
	private String type;//类型

	public CannotEntity() {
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

	public String getSubCnName() {
		return subCnName;
	}

	public void setSubCnName(String subCnName) {
		this.subCnName = subCnName;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public String getTitleOne() {
		return titleOne;
	}

	public void setTitleOne(String titleOne) {
		this.titleOne = titleOne;
	}

	public String getTitleTwo() {
		return titleTwo;
	}

	public void setTitleTwo(String titleTwo) {
		this.titleTwo = titleTwo;
	}

	public String getTitleThree() {
		return titleThree;
	}

	public void setTitleThree(String titleThree) {
		this.titleThree = titleThree;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
