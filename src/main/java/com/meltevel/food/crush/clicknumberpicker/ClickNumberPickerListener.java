/*
 * Callback receiving the old and new float values plus a PickerClickType.
 */
package com.meltevel.food.crush.clicknumberpicker;

public interface ClickNumberPickerListener {

    void onValueChange(float oldValue, float newValue, PickerClickType pickerClickType);
			
}
