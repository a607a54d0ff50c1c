/*
 * Holds one tour route as mutable fields (codes, names, a date range, prices, scores, fee and
 * notice texts, itinerary line data, agent data, deposits and a validity flag) and moves it
 * between Android components through a Parcel. Every value is a String except curSalePrice, which
 * is a double, so callers parse numbers and dates themselves. writeToParcel and
 * CREATOR.createFromParcel form a pair: the writer emits values in a fixed order and the creator
 * reads them back in that same order through the setters. The setters do no checking, so null or
 * malformed text is stored as given.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 线路实体类
 * 
 */
public class RouteEntity extends Entity implements Parcelable {

	/**
	 * Reached through setID and getID, with an upper-case ID, and filled by the creator at the
	 * ninth position of the parcel.
	 */
	private String id;
	private String routeCode;
	private String routeName;
	private String dateType;
	private String startTime;
	private String endTime;

	private String thumbnail;
	private String curListingPrice;
	/**
	 * The only numeric field. As a primitive it reads 0.0 when never set, and it is parcelled with
	 * writeDouble and readDouble, so it must never be read back with readString.
	 */
	private double  curSalePrice;
	private String settlementPrice;

	private String colligationScore;
	private String commentNum;
	private String orderNum;
	private String colligate;

	public String characterystic;
	private String feeincludes;
	private String notincluded;
	private String reminderBZ;
	private String travelNotes;
	private String reserveLimit;
	private String saftHint;

	// 路线元素（停靠的景点串）
	private String lineID;
	private String lineTravelName;
	private String lineDays;
	private String lineTravelTime;

	/**
	 * lineTitle and lineContent are plain text with no structure imposed here, and they are
	 * parcelled next to the other line fields.
	 */
	private String lineTitle;
	private String lineContent;

	private String travelCode;
	private String travelAgentID;
	private String travelAgentName;
	private String roundtriptransportation;
	
	/**
	 * These three strings and settlementPrice are the last values in the parcel layout. They come
	 * after the name-ordered run that ends with travelNotes.
	 */
	private String deposit;
	private String businessDeposit;
	private String isValid;

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setBusinessDeposit(String businessDeposit) {
		this.businessDeposit = businessDeposit;
	}

	public String getBusinessDeposit() {
		return businessDeposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setRouteCode(String routeCode) {
		this.routeCode = routeCode;
	}

	public String getRouteCode() {
		return routeCode;
	}

	/**
	 * Stores the value unchanged. A negative or NaN price is accepted.
	 */
	public void setCurSalePrice(double currentPrice) {
		this.curSalePrice = currentPrice;
	}

	public double getCurSalePrice() {
		return curSalePrice;
	}

	public void setSettlementPrice(String settlementPrice) {
		this.settlementPrice = settlementPrice;
	}

	public String getSettlementPrice() {
		return settlementPrice;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setCurListingPrice(String curListingPrice) {
		this.curListingPrice = curListingPrice;
	}

	public String getCurListingPrice() {
		return curListingPrice;
	}

	public void setColligationScore(String colligationScore) {
		this.colligationScore = colligationScore;
	}

	public String getColligationScore() {
		return colligationScore;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setColligate(String colligate) {
		this.colligate = colligate;
	}

	public String getColligate() {
		return colligate;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setTravelCode(String travelCode) {
		this.travelCode = travelCode;
	}

	public void setTravelAgentID(String travelAgentID) {
		this.travelAgentID = travelAgentID;
	}

	public String getTravelAgentID() {
		return travelAgentID;
	}

	public void setTravelAgentName(String travelAgentName) {
		this.travelAgentName = travelAgentName;
	}

	public String getTravelAgentName() {
		return travelAgentName;
	}

	public String getTravelCode() {
		return travelCode;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public String getDateType() {
		return dateType;
	}

	public void setRoundtriptransportation(String roundtriptransportation) {
		this.roundtriptransportation = roundtriptransportation;
	}

	public String getRoundtriptransportation() {
		return roundtriptransportation;
	}

	/**
	 * Stores the text as given, with no format check and no check that it comes before endTime.
	 */
	public void setStartTime(String startDate) {
		this.startTime = startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String endDate) {
		this.endTime = endDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setCharacterystic(String characterystic) {
		this.characterystic = characterystic;
	}

	public String getCharacterystic() {
		return characterystic;
	}

	public void setFeeincludes(String feeincludes) {
		this.feeincludes = feeincludes;
	}

	public String getFeeincludes() {
		return feeincludes;
	}

	public void setNotincluded(String notincluded) {
		this.notincluded = notincluded;
	}

	public String getNotincluded() {
		return notincluded;
	}

	public void setReminderBZ(String reminderBZ) {
		this.reminderBZ = reminderBZ;
	}

	public String getReminderBZ() {
		return reminderBZ;
	}

	public void setTravelNotes(String travelNotes) {
		this.travelNotes = travelNotes;
	}

	public String getTravelNotes() {
		return travelNotes;
	}

	public void setReserveLimit(String reserveLimit) {
		this.reserveLimit = reserveLimit;
	}

	public String getReserveLimit() {
		return reserveLimit;
	}

	public void setSaftHint(String saftHint) {
		this.saftHint = saftHint;
	}

	public String getSaftHint() {
		return saftHint;
	}

	public void setLineID(String lineID) {
		this.lineID = lineID;
	}

	public String getLineID() {
		return lineID;
	}

	public void setLineTravelName(String lineTravelName) {
		this.lineTravelName = lineTravelName;
	}

	public String getLineTravelName() {
		return lineTravelName;
	}

	public void setLineDays(String lineDays) {
		this.lineDays = lineDays;
	}

	public String getLineDays() {
		return lineDays;
	}

	public void setLineTravelTime(String lineTravelTime) {
		this.lineTravelTime = lineTravelTime;
	}

	public String getLineTravelTime() {
		return lineTravelTime;
	}

	public void setLineTitle(String lineTitle) {
		this.lineTitle = lineTitle;
	}

	public String getLineTitle() {
		return lineTitle;
	}

	public void setLineContent(String lineContent) {
		this.lineContent = lineContent;
	}

	public String getLineContent() {
		return lineContent;
	}

	@Override
	public int describeContents() {
		// Zero tells the framework that the parcel holds no file descriptors, which fits because
		// only strings and one double are written.
		return 0;
	}

	/**
	 * Writes 33 values: 32 strings and one double, which is the fifth value. Position is the only
	 * link to createFromParcel. For example, if a new write were inserted after dateType in the
	 * writer only, the reader would put that value into endTime, and every later field would shift
	 * by one. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(colligate);
		parcel.writeString(colligationScore);
		parcel.writeString(commentNum);
		parcel.writeString(curListingPrice);
		parcel.writeDouble(curSalePrice);
		parcel.writeString(dateType);
		parcel.writeString(endTime);
		parcel.writeString(feeincludes);
		parcel.writeString(id);
		parcel.writeString(lineContent);
		parcel.writeString(lineDays);
		parcel.writeString(lineID);
		parcel.writeString(lineTitle);
		parcel.writeString(lineTravelName);
		parcel.writeString(lineTravelTime);
		parcel.writeString(notincluded);
		parcel.writeString(orderNum);
		parcel.writeString(reminderBZ);
		parcel.writeString(reserveLimit);
		parcel.writeString(roundtriptransportation);
		parcel.writeString(routeCode);
		parcel.writeString(routeName);
		parcel.writeString(saftHint);
		parcel.writeString(startTime);
		parcel.writeString(thumbnail);
		parcel.writeString(travelAgentID);
		parcel.writeString(travelAgentName);
		parcel.writeString(travelCode);
		parcel.writeString(travelNotes);
		// These four come after the run sorted by field name. A new field can be appended here and
		// at the matching end of createFromParcel without disturbing the earlier positions.
		parcel.writeString(deposit);
		parcel.writeString(businessDeposit);
		parcel.writeString(isValid);
		parcel.writeString(settlementPrice);
	}

	/**
	 * Android requires a public static field named CREATOR for a Parcelable, and it looks the
	 * field up to rebuild instances, for example in Parcel.readParcelable or a typed list.
	 */
	public static final Creator<RouteEntity> CREATOR = new Creator<RouteEntity>() {

		@Override
		public RouteEntity createFromParcel(Parcel source) {
			// Builds the object with the no-argument constructor and fills it only through the
			// setters, so any logic later added to a setter also runs during unparcelling.
			RouteEntity entity = new RouteEntity();
			entity.setColligate(source.readString());
			entity.setColligationScore(source.readString());
			entity.setCommentNum(source.readString());
			entity.setCurListingPrice(source.readString());
			// Matches writeDouble at the fifth position. Reading a string here would misalign
			// every following field.
			entity.setCurSalePrice(source.readDouble());
			entity.setDateType(source.readString());
			entity.setEndTime(source.readString());
			entity.setFeeincludes(source.readString());
			entity.setID(source.readString());
			entity.setLineContent(source.readString());
			entity.setLineDays(source.readString());
			entity.setLineID(source.readString());
			entity.setLineTitle(source.readString());
			entity.setLineTravelName(source.readString());
			entity.setLineTravelTime(source.readString());
			entity.setNotincluded(source.readString());
			entity.setOrderNum(source.readString());
			entity.setReminderBZ(source.readString());
			entity.setReserveLimit(source.readString());
			entity.setRoundtriptransportation(source.readString());
			entity.setRouteCode(source.readString());
			entity.setRouteName(source.readString());
			entity.setSaftHint(source.readString());
			entity.setStartTime(source.readString());
			entity.setThumbnail(source.readString());
			entity.setTravelAgentID(source.readString());
			entity.setTravelAgentName(source.readString());
			entity.setTravelCode(source.readString());
			entity.setTravelNotes(source.readString());
			entity.setDeposit(source.readString());
			entity.setBusinessDeposit(source.readString());
			entity.setIsValid(source.readString());
			entity.setSettlementPrice(source.readString());
			return entity;
		}

		@Override
		public RouteEntity[] newArray(int size) {
			// Returns an array of the requested length whose slots are all null, as the framework
			// expects before filling it.
			return new RouteEntity[size];
		}

	};
}
