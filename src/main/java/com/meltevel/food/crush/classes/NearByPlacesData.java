/*
 * Plain mutable record for one place in a listing; all fields are public and written directly by
 * callers, with no validation or conversion.
 */
package com.meltevel.food.crush.classes;

import android.graphics.Bitmap;

public class NearByPlacesData {
	
	public String place_name;
	public String place_address;
	public String place_latitude;
	public String place_longitude;
	public String place_reference;
	public String place_icon_url;
	public String place_rating;
	public String place_id;
	public String place_open_now;
	public String place_photo_reference;
	/**
	 * The only field the constructor leaves null, so check it before drawing.
	 */
	public Bitmap place_photo_bitmap;
	public String place_photo_url;
	/**
	 * Kept apart from the String place_open_now; the constructor sets neither from the other.
	 */
	public boolean place_is_open_now;
	public String place_distance;
	public String place_duration;
	
	public NearByPlacesData() {
		this.place_name = "";
		this.place_address = "";
		this.place_latitude = "";
		this.place_longitude = "";
		this.place_reference = "";
	    this.place_icon_url = "";
	    this.place_rating = "";
	    this.place_id = "";
	    this.place_open_now = "";
	    this.place_photo_reference = "";
	    this.place_photo_bitmap = null;
	    this.place_photo_url = "";
	    this.place_is_open_now = false;
	    this.place_distance = "";
	    this.place_duration = "";
	}
	
}
