/*
 * Reuses AppListAdapter's binding with the horizontal row layout and adds a tap listener per row
 * that opens the app's link with a VIEW intent. When no activity can handle the link, the
 * exception is caught and a toast is shown instead.
 */
package com.eldezo.piclabphotoeditor.PlayStore.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.eldezo.piclabphotoeditor.PlayStore.model.AppItem;
import com.eldezo.piclabphotoeditor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One horizontal row of apps; a tap on an app opens its store link.
 */
public class HorizontalAppAdapter extends AppListAdapter {

    public HorizontalAppAdapter(Context context, ArrayList<AppItem> apps, ImageLoader imageLoader) {
        super(context, apps, imageLoader, R.layout.item_app_horizontal);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Final so the listener captures the item bound now; each rebind sets a new listener, so a
        // recycled row opens its current item's link.
        final AppItem app = apps.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppLink()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
