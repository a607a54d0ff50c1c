/*
 * Records one order: number, status code and its display name, title, type, prices and quantity,
 * contact, departure day, time window, validity range and an image address. The status is held
 * twice, as a code and as a label, and the two setters are independent, so updating one does not
 * change the other. All sixteen fields are Strings stored without parsing.
 */
package com.talnolin.entity;

/**
 * 订单实体类
 * 价格、数量都是字符串
 */
public class OrderEntity extends Entity {

	private String orderNo;//订单号
	private String status;//订单状态
	private String statusName;//状态名称
	private String orderName;//订单名称
	private String type;//订单类型
	/**
	 * The total is stored independently of price and orderNumber and nothing here recomputes it,
	 * so setting price to "50" and orderNumber to "2" leaves sumPrice at whatever was last set
	 * rather than "100".
	 */
	private String sumPrice;//总价
	private String price;//单价
	private String orderNumber;//数量
	private String userName;//联系人
	private String userPhone;//联系电话
	private String departDay;//出发日期
	private String orderBeginTime;//开始时间
	private String orderEndTime;//结束时间
	/**
	 * This and orderValidDateE form the start and end of a validity range; both are plain text,
	 * with no check here that the start comes before the end.
	 */
	private String orderValidDateS;//有效期开始
	private String orderValidDateE;//有效期结束
	private String imageUrl;//图片地址

	public OrderEntity() {
		super();
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(String sumPrice) {
		this.sumPrice = sumPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getDepartDay() {
		return departDay;
	}

	public void setDepartDay(String departDay) {
		this.departDay = departDay;
	}

	public String getOrderBeginTime() {
		return orderBeginTime;
	}

	public void setOrderBeginTime(String orderBeginTime) {
		this.orderBeginTime = orderBeginTime;
	}

	public String getOrderEndTime() {
		return orderEndTime;
	}

	public void setOrderEndTime(String orderEndTime) {
		this.orderEndTime = orderEndTime;
	}

	public String getOrderValidDateS() {
		return orderValidDateS;
	}

	public void setOrderValidDateS(String orderValidDateS) {
		this.orderValidDateS = orderValidDateS;
	}

	public void setOrderValidDateE(String orderValidDateE) {
		this.orderValidDateE = orderValidDateE;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
