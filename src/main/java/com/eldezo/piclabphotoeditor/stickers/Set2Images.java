package com.eldezo.piclabphotoeditor.stickers;

/**
 * The stickers of category 2, shipped in assets/emoji2.
 */
public class Set2Images {

    public static String[] images = {"assets://emoji2/1.png", "assets://emoji2/2.png"};
}
