/*
 * RecyclerView adapter over a file-path list owned by the caller: each tile is an ImageView whose
 * height is a third of the screen width, filled asynchronously by the Universal Image Loader from
 * a file uri. Taps go from the ViewHolder to the single listener with the tile's adapter position.
 * The list is held by reference, so the caller changes it and then calls refresh to redraw.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Saved-photos grid (3 columns): one square thumbnail per file path; a tap reports its position.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Used here only to size the tiles; the grid's column count is set by the caller's layout
     * manager.
     */
    private static final int COLUMNS = 3;

    private Activity activity;
    private ArrayList<String> imagePaths;
    private ImageLoader imageLoader;
    private OnItemClickListener onItemClickListener;

    public GalleryAdapter(Activity activity, ArrayList<String> imagePaths, ImageLoader imageLoader) {
        this.activity = activity;
        // The list is stored as given, not copied, so the caller's later edits show after refresh.
        this.imagePaths = imagePaths;
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Redraws the grid after the shared path list changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(activity);
        // Example: a 1080-pixel-wide screen gives tiles 1080 / 3 = 360 pixels tall; the tiles are
        // square only when the grid has three columns.
        int size = activity.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The loader is null when its initialisation failed: the tile then stays empty.
        if (imageLoader != null) {
            imageLoader.displayImage("file://" + imagePaths.get(position), holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A listener must be set before the first tap, as it is called without a null check;
            // getAdapterPosition returns NO_POSITION (-1) while the adapter is changing.
            onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
