/*
 * Feeds a ViewPager with one fit-centred, full-size ImageView per file path, built when the pager
 * asks for a page and removed from the container when the pager drops it. The page view is also
 * the key object returned by instantiateItem, so isViewFromObject can compare by identity.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

/** Full-screen photo pager: one page per saved file, shown whole (fit centre). */
public class ImagePagerAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<String> imagePaths;

    public ImagePagerAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Each entry is wrapped as a file uri, so the list must hold file system paths, not
        // content uris.
        imageView.setImageURI(Uri.fromFile(new File(imagePaths.get(position))));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
