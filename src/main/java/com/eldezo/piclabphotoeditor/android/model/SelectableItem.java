package com.eldezo.piclabphotoeditor.android.model;

/**
 * A sticker in the sticker grid: its image uri and whether the user has selected it.
 */
public class SelectableItem {

    public String path;
    public boolean isSelected;
}
