/*
 * Holds one day's room price as plain strings (date, price, settlement price and listing price),
 * each stored exactly as set, with no parsing, validation or arithmetic.
 */
package com.talnolin.entity;

/**
 * 房间某一天的价格
 * 价格都是字符串；RoomPriceAdapter 按天显示日期和价格
 */
public class RoomPriceEntity extends Entity {

	private String time;//日期
	private String price;//价格
	private String settlementPrice;//结算价
	private String listingPrice;//挂牌价

	public RoomPriceEntity() {
		super();
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSettlementPrice(String settlementPrice) {
		this.settlementPrice = settlementPrice;
	}

	public void setListingPrice(String listingPrice) {
		this.listingPrice = listingPrice;
	}
}
