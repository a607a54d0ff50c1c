/*
 * Holds one scenic spot's id, code, name, summary and image address as strings, plus a list of
 * further spots that are themselves SceneryEntity objects.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 景区内的景点实体类
 * otherSceneryList 是同一景区的其它景点，按引用保存
 */
public class SceneryEntity extends Entity {

	private String id;//ID
	private String code;//编码
	private String name;//名称
	private String summary;//介绍
	private String image;//图片地址
	private ArrayList<SceneryEntity> otherSceneryList;//其它景点

	public SceneryEntity() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns the stored field directly, so it is null until setOtherSceneryList runs; check it
	 * before iterating.
	 */
	public ArrayList<SceneryEntity> getOtherSceneryList() {
		return otherSceneryList;
	}

	public void setOtherSceneryList(ArrayList<SceneryEntity> otherSceneryList) {
		this.otherSceneryList = otherSceneryList;
	}
}
