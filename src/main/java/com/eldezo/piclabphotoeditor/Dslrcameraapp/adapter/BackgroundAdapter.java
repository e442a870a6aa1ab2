package com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Background colour list: items starting with "#" show as a solid swatch of that colour, the others
 * (the picked photo, the "add more" tile) as images.
 */
public class BackgroundAdapter extends ImageListAdapter {

    public BackgroundAdapter(Activity activity, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    @Override
    protected void bindItem(ImageView imageView, String item) {
        if (item.startsWith("#")) {
            // A recycled view may still be loading or showing an image.
            imageLoader.cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
            imageView.setBackgroundColor(Color.parseColor(item));
        } else {
            imageView.setBackgroundColor(Color.TRANSPARENT);
            super.bindItem(imageView, item);
        }
    }
}
