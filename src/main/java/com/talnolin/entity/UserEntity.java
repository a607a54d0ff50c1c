/*
 * Stores a user's profile: a local int key, the server's numeric user id, and text fields for
 * names, contact details, birthday, city, registration time, avatar and discount, with sex as a
 * boolean. Dates and the discount stay as strings.
 */
package com.talnolin.entity;

/**
 * 当前登录用户，由 DbUtils 存储
 * id 是数据库主键（DbUtils 按字段名 id 识别）；userId 是服务器上的用户ID
 */
public class UserEntity extends Entity {

	/**
	 * The class has no setter for this key, so only code outside these methods assigns it; a new
	 * entity reports 0.
	 */
	private int id;//主键
	private int userId;//用户ID
	private String nickname;//昵称
	private String name;//真实姓名
	/**
	 * A boolean has no unknown state, so an unset value reads as false, the same as a user
	 * recorded as not male.
	 */
	private boolean sex;//性别，true 为男
	private String phoneNumber;//手机号
	private String email;//邮箱
	private String birthday;//生日
	private String city;//城市
	private String createTime;//注册时间
	private String imgHead;//头像地址
	/**
	 * Kept as text; anything that applies it to a price must parse it first.
	 */
	private String userDiscount;//用户折扣

	public UserEntity() {
		super();
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImgHead() {
		return imgHead;
	}

	public void setImgHead(String imgHead) {
		this.imgHead = imgHead;
	}

	public String getUserDiscount() {
		return userDiscount;
	}

	public void setUserDiscount(String userDiscount) {
		this.userDiscount = userDiscount;
	}
}
