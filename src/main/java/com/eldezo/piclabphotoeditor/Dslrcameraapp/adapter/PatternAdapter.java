package com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Background pattern list: one thumbnail per pattern image uri. */
public class PatternAdapter extends ImageListAdapter {

    public PatternAdapter(Activity activity, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }
}
