/*
 * Binds a list of AppItem objects to RecyclerView rows inflated from a layout fixed at
 * construction: the public constructor uses the vertical row layout, the protected one lets
 * subclasses supply theirs. Each row's icon is loaded through the ImageLoader from the item's icon
 * url, and the name and rating are set as text. The list is held by reference, so whoever edits it
 * must notify the adapter.
 */
package com.eldezo.piclabphotoeditor.PlayStore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldezo.piclabphotoeditor.PlayStore.model.AppItem;
import com.eldezo.piclabphotoeditor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Vertical list of apps: icon, name and rating in each row. The screen handles the clicks.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    protected final Context context;
    protected final ArrayList<AppItem> apps;
    private final ImageLoader imageLoader;
    private final int itemLayout;

    public AppListAdapter(Context context, ArrayList<AppItem> apps, ImageLoader imageLoader) {
        this(context, apps, imageLoader, R.layout.item_app_list);
    }

    /**
     * Any layout given here needs views with the ids app_icon, app_name and app_rating, of the
     * types ViewHolder casts them to.
     */
    protected AppListAdapter(Context context, ArrayList<AppItem> apps, ImageLoader imageLoader, int itemLayout) {
        this.context = context;
        this.apps = apps;
        this.imageLoader = imageLoader;
        this.itemLayout = itemLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params but not attached to, since RecyclerView attaches
        // rows itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppItem app = apps.get(position);
        imageLoader.displayImage(app.getAppIcon(), holder.icon);
        holder.name.setText(app.getAppName());
        // The rating text is the format argument of the app_rating string.
        holder.rating.setText(context.getString(R.string.app_rating, app.getRating()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView rating;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            rating = (TextView) itemView.findViewById(R.id.app_rating);
        }
    }
}
