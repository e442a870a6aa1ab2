/*
 * Keeps one horizontal LinearLayout inside the scroll view and fills it with a view per adapter
 * position. An observer registered on the current adapter rebuilds the whole row on any change or
 * invalidation, and setAdapter moves that observer from the old adapter to the new one before
 * rebuilding.
 */
package com.eldezo.piclabphotoeditor.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: the adapter's views side by side in a scrolling row, rebuilt when the
 * adapter's data changes; a tap on an item calls the item click listener.
 */
public class HListView extends HListAdapterView<ListAdapter> {

    private final LinearLayout row;
    private ListAdapter adapter;

    /**
     * A single instance, so the one registered earlier can be unregistered when the adapter is
     * replaced.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView makes the adapter create each view anew; nothing is reused across
            // rebuilds.
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured per item; the id is read at click time from
                    // whatever adapter the field holds then.
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
            row.addView(item);
        }
    }
}
