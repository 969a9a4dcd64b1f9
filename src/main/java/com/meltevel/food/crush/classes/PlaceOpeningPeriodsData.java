/*
 * One opening period as public fields; the constructor starts both days at zero and both times at
 * empty text.
 */
package com.meltevel.food.crush.classes;

public class PlaceOpeningPeriodsData {
	
	public int place_open_day;
	public String place_open_time;
	public int place_close_day;
	public String place_close_time;
	
	public PlaceOpeningPeriodsData() {
	    this.place_open_day = 0;
	    this.place_open_time = "";
	    this.place_close_day = 0;
	    this.place_close_time = "";
	}
	
}
