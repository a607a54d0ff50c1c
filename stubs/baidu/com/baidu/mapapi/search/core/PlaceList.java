/*
 * Part of the stand-in for the Baidu Map search SDK (its place data, which can't be had): the few made-up places
 * the stand-in's POI search, reverse geocode and place-name route nodes work on, read once from places.json beside
 * this class (each with name, category word, province, city, district, address, phone and position).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
	private static List<Place> places;

	private PlaceList() {
	}

	/** One listed place. */
	public static final class Place {
		public final String name;
		public final String category;
		public final String province;
		public final String city;
		public final String district;
		public final String address;
		public final String phone;
		public final LatLng location;

		Place(JSONObject json) throws JSONException {
			name = json.getString("name");
			category = json.getString("category");
			province = json.getString("province");
			city = json.getString("city");
			district = json.getString("district");
			address = json.getString("address");
			phone = json.getString("phone");
			location = new LatLng(json.getDouble("latitude"), json.getDouble("longitude"));
		}

		/** The place as a POI search answers it: its address within the city, its uid its list position. */
		public PoiInfo toPoi() {
			PoiInfo poi = new PoiInfo();
			poi.name = name;
			poi.uid = String.valueOf(places.indexOf(this));
			poi.address = district + address;
			poi.phoneNum = phone;
			poi.type = category;
			poi.location = location;
			return poi;
		}
	}

	/** Every listed place, in the file's order. */
	public static synchronized List<Place> all() {
		if (places == null) {
			try (InputStream in = PlaceList.class.getResourceAsStream("places.json")) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				List<Place> read = new ArrayList<Place>();
				for (int i = 0; i < array.length(); i++) {
					read.add(new Place(array.getJSONObject(i)));
				}
				places = read;
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("places.json", e);
			}
		}
		return places;
	}

	/** The listed place nearest to the position. */
	public static Place nearest(LatLng position) {
		Place nearest = null;
		for (Place place : all()) {
			if (nearest == null || squaredDistance(place.location, position) < squaredDistance(nearest.location, position)) {
				nearest = place;
			}
		}
		return nearest;
	}

	/** The place of the city with that exact name, or null. */
	public static Place named(String city, String name) {
		for (Place place : all()) {
			if (place.city.equals(city) && place.name.equals(name)) {
				return place;
			}
		}
		return null;
	}

	/** Squared distance in degrees, longitude scaled by the latitude: enough to order nearby places. */
	private static double squaredDistance(LatLng a, LatLng b) {
		double dLat = a.latitude - b.latitude;
		double dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
		return dLat * dLat + dLng * dLng;
	}
}
