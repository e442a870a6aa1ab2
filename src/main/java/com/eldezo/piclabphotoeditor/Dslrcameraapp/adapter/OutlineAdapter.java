package com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Outline (border) list: one thumbnail per border image uri. */
public class OutlineAdapter extends ImageListAdapter {

    public OutlineAdapter(Activity activity, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    public String getPath(int position) {
        return items.get(position);
    }
}
