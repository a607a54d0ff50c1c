/*
 * Describes one dish with String attributes plus two lists, one of other dishes of the same kind
 * and one of image addresses. Scalars are stored exactly as given with no checks. Both lists stay
 * null until their setters run, so callers must check for null before iterating them.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 美食实体类
 * foodList 是同类的其它美食，picList 是图片地址列表；两个列表都按引用保存
 */
public class FoodEntity extends Entity {

	private String id;//ID
	private String code;//编码
	private String cnName;//名称
	private String foodRecipe;//原料
	private String taste;//口味
	private String relationCnName;//所属餐厅
	private String season;//季节
	private String feature;//特色
	private String imageUrl;//图片地址
	/**
	 * Elements are FoodEntity objects themselves, so each one can carry its own foodList in turn;
	 * code that walks these lists recursively cannot assume a fixed depth.
	 */
	private ArrayList<FoodEntity> foodList;//其它美食
	private ArrayList<String> picList;//图片列表

	public FoodEntity() {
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

	public String getFoodRecipe() {
		return foodRecipe;
	}

	public void setFoodRecipe(String foodRecipe) {
		this.foodRecipe = foodRecipe;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	public String getRelationCnName() {
		return relationCnName;
	}

	public void setRelationCnName(String relationCnName) {
		this.relationCnName = relationCnName;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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
