package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library's on-select listener.
 */
public interface OnColorSelectedListener {

    void onColorSelected(int color);
}
