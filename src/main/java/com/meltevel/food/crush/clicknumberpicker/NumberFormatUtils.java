/*
 * Builds printf patterns; for example, 2 gives "%.2f".
 */
package com.meltevel.food.crush.clicknumberpicker;

public final class NumberFormatUtils {

    public static String provideFloatFormater(int decimalNumber) {
        return "%." + decimalNumber + "f";
    }
    
}
