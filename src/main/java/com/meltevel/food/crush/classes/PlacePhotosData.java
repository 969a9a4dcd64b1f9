/*
 * Public-field record of one photo: width and height, a reference string, an optional Bitmap and a
 * URL.
 */
package com.meltevel.food.crush.classes;

import android.graphics.Bitmap;

public class PlacePhotosData {
	
    public int place_photo_width;
    public int place_photo_height;
    public String place_photo_reference;
    /**
     * Null until a caller sets it, so check before use.
     */
    public Bitmap place_photo_bitmap;
    public String place_photo_url;
    
    public PlacePhotosData() {
  	    this.place_photo_width = 0;
  	    this.place_photo_height = 0;
        this.place_photo_reference = "";
        this.place_photo_bitmap = null;
        this.place_photo_url = "";
    }
    
}
