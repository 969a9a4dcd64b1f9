/*
 * Public-field record of one review, holding author, rating, relative time, text and time as
 * Strings.
 */
package com.meltevel.food.crush.classes;

public class PlaceReviewsData {

	public String author_name;
	public String author_profile_photo_url;
	public String author_rating;
	public String rating_relative_time_desc;
	public String author_review_text;
	public String author_review_time;
	
	/**
	 * Every field starts as empty text, never null.
	 */
	public PlaceReviewsData() {
	    this.author_name = "";
	    this.author_profile_photo_url = "";
	    this.author_rating = "";
	    this.rating_relative_time_desc = "";
	    this.author_review_text = "";
	    this.author_review_time = "";
	}
	
}
