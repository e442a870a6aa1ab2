package com.eldezo.piclabphotoeditor.Dslrcameraapp.Magicbursh;

import android.content.Context;

/**
 * The magic brush's shared helper (one per app). The editor only obtains it; no brush drawing is
 * done through it.
 */
public class BrushHelper {

    private static BrushHelper instance;

    private BrushHelper() {
    }

    public static synchronized BrushHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BrushHelper();
        }
        return instance;
    }
}
