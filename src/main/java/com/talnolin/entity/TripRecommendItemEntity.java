/*
 * Holds one recommendation item as three strings (type, name and code), set and read back
 * unchanged.
 */
package com.talnolin.entity;

/**
 * 行程规划中可选的一项推荐（目的、不可错过）
 */
public class TripRecommendItemEntity extends Entity {

	private String type;//类型
	private String name;//名称
	private String code;//编码

	public TripRecommendItemEntity() {
		super();
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
