/*
 * Holds one ticket type: code, name, explanation, type, a text price, id, identity, three numeric
 * prices, belogScenic and a validity start and end. It is parcelled in a fixed order. ScenicEntity
 * writes and reads lists of these with writeTypedList and this CREATOR, so this order is also part
 * of every ScenicEntity parcel, and changing it changes both.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 票型实体类
 * 
 */
public class TicketEntity extends Entity implements Parcelable {

	private String ticketCode;
	private String ticketName;
	private String explain;
	private String ticketType;
	/**
	 * This price is text, while listingPrice, salePrice and settlementPrice are doubles that read
	 * 0.0 when never set.
	 */
	private String ticketPrice;
	private String id;
	private String ticketIdentity;
	private double listingPrice;
	private double salePrice;
	private double settlementPrice;
	private String belogScenic;
	/**
	 * The validity start and end are raw strings. Nothing here checks their format or that the
	 * start comes before the end.
	 */
	private String validDateS;
	private String validDateE;

	public void setTicketCode(String ticketCode) {
		this.ticketCode = ticketCode;
	}

	public String getTicketCode() {
		return ticketCode;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String getTicketName() {
		return ticketName;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getExplain() {
		return explain;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	/**
	 * Uses an upper-case ID, like RouteEntity and unlike ScenicEntity's getId.
	 */
	public void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public void setTicketIdentity(String ticketIdentity) {
		this.ticketIdentity = ticketIdentity;
	}

	public String getTicketIdentity() {
		return ticketIdentity;
	}

	public void setListingPrice(double listingPrice) {
		this.listingPrice = listingPrice;
	}

	public double getListingPrice() {
		return listingPrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public double getSettlementPrice() {
		return settlementPrice;
	}

	public void setSettlementPrice(double settlementPrice) {
		this.settlementPrice = settlementPrice;
	}

	public String getBelogScenic() {
		return belogScenic;
	}

	public void setBelogScenic(String belogScenic) {
		this.belogScenic = belogScenic;
	}

	public String getValidDateS() {
		return validDateS;
	}

	public void setValidDateS(String validDateS) {
		this.validDateS = validDateS;
	}

	public String getValidDateE() {
		return validDateE;
	}

	public void setValidDateE(String validDateE) {
		this.validDateE = validDateE;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 13 values: seven strings, then the three doubles, then three strings.
	 * createFromParcel must read the same types at the same positions.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(ticketCode);
		parcel.writeString(ticketName);
		parcel.writeString(explain);
		parcel.writeString(ticketType);
		parcel.writeString(ticketPrice);
		parcel.writeString(id);
		parcel.writeString(ticketIdentity);
		parcel.writeDouble(listingPrice);
		parcel.writeDouble(salePrice);
		parcel.writeDouble(settlementPrice);
		parcel.writeString(belogScenic);
		parcel.writeString(validDateS);
		parcel.writeString(validDateE);
	}

	/**
	 * The creator that ScenicEntity's createTypedArrayList calls once for each ticket in the list.
	 */
	public static final Creator<TicketEntity> CREATOR = new Creator<TicketEntity>() {

		@Override
		public TicketEntity createFromParcel(Parcel source) {
			// Fills a new instance only through the setters, in exactly the order that
			// writeToParcel wrote the values.
			TicketEntity entity = new TicketEntity();
			entity.setTicketCode(source.readString());
			entity.setTicketName(source.readString());
			entity.setExplain(source.readString());
			entity.setTicketType(source.readString());
			entity.setTicketPrice(source.readString());
			entity.setID(source.readString());
			entity.setTicketIdentity(source.readString());
			entity.setListingPrice(source.readDouble());
			entity.setSalePrice(source.readDouble());
			entity.setSettlementPrice(source.readDouble());
			entity.setBelogScenic(source.readString());
			entity.setValidDateS(source.readString());
			entity.setValidDateE(source.readString());
			return entity;
		}

		@Override
		public TicketEntity[] newArray(int size) {
			return new TicketEntity[size];
		}

	};
}
