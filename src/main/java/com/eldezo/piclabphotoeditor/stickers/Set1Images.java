package com.eldezo.piclabphotoeditor.stickers;

/**
 * The stickers of category 1, shipped in assets/emoji1.
 */
public class Set1Images {

    public static String[] images = {"assets://emoji1/1.png", "assets://emoji1/2.png"};
}
