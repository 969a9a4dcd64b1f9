/*
 * Detail record for one place: scalar fields as public Strings plus a boolean, and three lists of
 * periods, photos and reviews built from the sibling record classes. The constructor fills every
 * String with empty text but leaves the three lists and json_place_weekdays null, so callers set
 * them through the setters or fields before reading. Getters return the stored lists themselves,
 * not copies.
 */
package com.meltevel.food.crush.classes;

import java.util.ArrayList;

import org.json.JSONArray;

public class SinglePlaceData {
	
	public String place_name;
	public String place_address;
	public String place_latitude;
	public String place_longitude;
	public String place_reference;
	public String place_icon_url;
	public String place_rating;
	public String place_id;
	public String place_open_now;
	/**
	 * Separate from the String place_open_now; nothing here keeps the two in step.
	 */
	public boolean place_is_open_now;
	public String place_phone_no;
	public String place_international_phone_no;
	public String place_website_url;
	public String place_distance;
	public String place_duration;
	public ArrayList<PlaceOpeningPeriodsData> array_place_opening_periods;
	/**
	 * Held as an org.json JSONArray rather than the String[] used in PlaceOpeningHoursData.
	 */
	public JSONArray json_place_weekdays = null;
	public ArrayList<PlacePhotosData> array_place_photos;
	public ArrayList<PlaceReviewsData> array_place_reviews;

	public SinglePlaceData() {
		this.place_name = "";
		this.place_address = "";
		this.place_latitude = "";
		this.place_longitude = "";
		this.place_reference = "";
	    this.place_icon_url = "";
	    this.place_rating = "";
	    this.place_id = "";
	    this.place_open_now = "";
	    this.place_is_open_now = false;
	    this.place_phone_no = "";
	    this.place_international_phone_no = "";
	    this.place_website_url = "";
	    this.place_distance = "";
	    this.place_duration = "";
	}
	
	public ArrayList<PlaceOpeningPeriodsData> getPlaceOpeningPeriods() {
		return array_place_opening_periods;
	}
	
	public ArrayList<PlacePhotosData> getPlacePhotos() {
		return array_place_photos;
	}
	
	public ArrayList<PlaceReviewsData> getPlaceReviews() {
		return array_place_reviews;
	}
	
	public void setPlaceOpeningPeriods(ArrayList<PlaceOpeningPeriodsData> array_place_opening_periods) {
		this.array_place_opening_periods = array_place_opening_periods;
	}
	
	/**
	 * Like the other setters, keeps the caller's list by reference.
	 */
	public void setPlacePhotos(ArrayList<PlacePhotosData> array_place_photos) {
		this.array_place_photos = array_place_photos;
	}
	
	public void setPlaceReviews(ArrayList<PlaceReviewsData> array_place_reviews) {
		this.array_place_reviews = array_place_reviews;
	}
	
}
