package com.b.a;

/**
 * Stand-in for the colour picker library's picker view (ColorPickerView); only its wheel types are used.
 */
public class c_2 {

    /** Stand-in for the wheel types (WHEEL_TYPE); the stand-in picker shows a row of swatches for each. */
    public enum a_2 {
        FLOWER,
        CIRCLE
    }
}
