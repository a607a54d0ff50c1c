/*
 * Carries one news item. The id is an Integer that stays null until set, while clickCount is a
 * primitive int that starts at 0, so a new instance reports zero clicks rather than the -1
 * no-count marker until setClickCount runs. Title, time, body and image are Strings stored as
 * given.
 */
package com.talnolin.entity;

/**
 * 资讯实体类
 * clickCount 为 -1 表示没有点击数
 */
public class NewsEntity extends Entity {

	private Integer id;//ID
	private String code;//编码
	private String title;//标题
	private String time;//发布时间
	private String desc;//内容
	private String image;//图片地址
	private int clickCount;//点击数

	public NewsEntity() {
		super();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}
}
