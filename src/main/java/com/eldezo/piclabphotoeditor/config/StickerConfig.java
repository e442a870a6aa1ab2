package com.eldezo.piclabphotoeditor.config;

import android.graphics.Color;

/**
 * Sticker and frame defaults.
 */
public class StickerConfig {

    /** The tint the frame starts with. */
    public static int defaultColor = Color.WHITE;
}
