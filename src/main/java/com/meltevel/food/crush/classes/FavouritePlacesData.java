/*
 * Plain mutable record of one saved place, with public fields and no behaviour.
 */
package com.meltevel.food.crush.classes;

public class FavouritePlacesData {
	public int row_id;
	public String place_id;
	public String place_type;
	public String place_name;
	public String place_address;
	public String place_detail_json;
	public String place_latitude;
	public String place_longitude;
	public String place_thumb_url;
	
	/**
	 * Starts row_id at zero and every String at empty text, so readers never meet a null String.
	 */
	public FavouritePlacesData() {
		this.row_id = 0;
	    this.place_id = "";
		this.place_type = "";
		this.place_name = "";
		this.place_address = "";
		this.place_detail_json = "";
		this.place_latitude = "";
		this.place_longitude = "";
		this.place_thumb_url = "";
	}
	
}
