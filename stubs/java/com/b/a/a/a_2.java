package com.b.a.a;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker library's positive-button listener (ColorPickerClickListener).
 */
public interface a_2 {

    void a(DialogInterface dialog, int chosenColor, Integer[] allColors);
}
