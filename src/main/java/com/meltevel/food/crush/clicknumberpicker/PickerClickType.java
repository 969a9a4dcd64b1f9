/*
 * Three constants, NONE, LEFT and RIGHT, passed to ClickNumberPickerListener callbacks.
 */
package com.meltevel.food.crush.clicknumberpicker;

public enum PickerClickType {

    NONE, LEFT, RIGHT;
    
}
