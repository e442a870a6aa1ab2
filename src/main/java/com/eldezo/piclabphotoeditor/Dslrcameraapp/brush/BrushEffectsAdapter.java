package com.eldezo.piclabphotoeditor.Dslrcameraapp.brush;

import android.app.Activity;

import com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter.ImageListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Magic brush effect list: one thumbnail per brush effect image uri. */
public class BrushEffectsAdapter extends ImageListAdapter {

    public BrushEffectsAdapter(Activity activity, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }
}
