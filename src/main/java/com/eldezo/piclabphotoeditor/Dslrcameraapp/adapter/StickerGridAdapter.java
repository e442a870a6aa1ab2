/*
 * Adapts a list of SelectableItem objects to grid cells: each cell is a full-width ImageView of
 * fixed height whose image the ImageLoader loads from the item's path, and whose background shows
 * through the padding as a frame. The selected flag lives in the item objects themselves;
 * toggleSelection flips it and redraws, and getView turns it into the frame colour.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldezo.piclabphotoeditor.R;
import com.eldezo.piclabphotoeditor.android.model.SelectableItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Sticker picker grid: one image per sticker; a selected sticker gets an accent-coloured frame.
 */
public class StickerGridAdapter extends BaseAdapter {

    /**
     * Cell height in dp; the width follows the grid column.
     */
    private static final int ITEM_SIZE_DP = 72;
    /**
     * Padding on each side in dp; at density 2.0 the frame band is 8 pixels wide.
     */
    private static final int FRAME_DP = 4;

    private Activity activity;
    private ImageLoader imageLoader;
    private ArrayList<SelectableItem> items = new ArrayList<>();

    public StickerGridAdapter(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    public void setItems(ArrayList<SelectableItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Several items can be selected at once, since nothing clears the other items' flags.
     */
    public void toggleSelection(int position) {
        SelectableItem item = items.get(position);
        item.isSelected = !item.isSelected;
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
            float density = activity.getResources().getDisplayMetrics().density;
            int frame = (int) (FRAME_DP * density);
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (ITEM_SIZE_DP * density)));
            imageView.setPadding(frame, frame, frame, frame);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        SelectableItem item = items.get(position);
        // Set on every bind, not only for new cells, because a recycled cell may still carry the
        // previous item's colour.
        imageView.setBackgroundColor(item.isSelected
                ? activity.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        imageLoader.displayImage(item.path, imageView);
        return imageView;
    }
}
