/*
 * Stand-in for the Baidu Map search SDK: ReverseGeoCodeResult, the address found for a position.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public final class ReverseGeoCodeResult extends SearchResult {
	private final String address;
	private final LatLng location;
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(ERRORNO error, String address, LatLng location, AddressComponent addressDetail) {
		this.error = error;
		this.address = address;
		this.location = location;
		this.addressDetail = addressDetail;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/**
	 * This stub keeps only province, city and district, whereas the SDK's AddressComponent also
	 * has street and streetNumber.
	 */
	public static final class AddressComponent {
		public final String province;
		public final String city;
		public final String district;

		AddressComponent(String province, String city, String district) {
			this.province = province;
			this.city = city;
			this.district = district;
		}
	}
}
