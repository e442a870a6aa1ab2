/*
 * Backs a BaseAdapter with a replaceable list of uri strings and turns each position into a
 * square, centre-cropped ImageView, reusing a recycled view when the host passes one. getView
 * prepares the view and then calls bindItem, which subclasses can override to change how an item
 * is shown; setItems swaps the list and asks observers to redraw.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shared base of the editor's horizontal thumbnail lists: holds a list of image uris and shows each
 * one as a small square ImageView filled through the ImageLoader.
 */
public abstract class ImageListAdapter extends BaseAdapter {

    /**
     * Thumbnail side in dp; getView multiplies it by the screen density and truncates, so density
     * 1.5 gives 96 pixels.
     */
    private static final int ITEM_SIZE_DP = 64;

    protected Activity activity;
    protected ImageLoader imageLoader;
    protected ArrayList<String> items = new ArrayList<>();

    public ImageListAdapter(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    /**
     * Keeps the caller's list object itself, so later edits to it appear after the next
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            int size = (int) (ITEM_SIZE_DP * activity.getResources().getDisplayMetrics().density);
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        bindItem(imageView, items.get(position));
        return imageView;
    }

    protected void bindItem(ImageView imageView, String item) {
        imageLoader.displayImage(item, imageView);
    }
}
