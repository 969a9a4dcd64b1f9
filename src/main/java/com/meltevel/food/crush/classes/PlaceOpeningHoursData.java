/*
 * Opening-hour data: weekday labels, open-now as text and as a boolean, and a list of periods.
 */
package com.meltevel.food.crush.classes;

import java.util.ArrayList;

public class PlaceOpeningHoursData {
	
    public String[] place_weekdays = null;
	public String place_open_now;
	public boolean place_is_open_now;
	public ArrayList<PlaceOpeningPeriodsData> array_place_opening_periods;
	
	public PlaceOpeningHoursData() {
	    this.place_open_now = "";
	    this.place_is_open_now = false;
	}
	
	public ArrayList<PlaceOpeningPeriodsData> getPlaceOpeningPeriods() {
		return array_place_opening_periods;
	}
	
	public void setPlaceOpeningPeriods(ArrayList<PlaceOpeningPeriodsData> array_place_opening_periods) {
		// Stores the caller's list by reference, not a copy; until this runs the list is null.
		this.array_place_opening_periods = array_place_opening_periods;
	}
    
}
