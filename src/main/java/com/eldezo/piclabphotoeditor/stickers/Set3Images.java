package com.eldezo.piclabphotoeditor.stickers;

/**
 * The stickers of category 3, shipped in assets/emoji3.
 */
public class Set3Images {

    public static String[] images = {"assets://emoji3/1.png", "assets://emoji3/2.png"};
}
