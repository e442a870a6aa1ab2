package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library's picker view; only its wheel types are used.
 */
public class ColorPickerView {

    /** The wheel types; the stand-in picker shows a row of swatches for each. */
    public enum WHEEL_TYPE {
        FLOWER,
        CIRCLE
    }
}
