package com.eldezo.piclabphotoeditor.hlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling view holding the item views of an adapter, with item clicks like
 * AdapterView's.
 */
public abstract class HListAdapterView<T extends Adapter> extends HorizontalScrollView {

    private OnItemClickListener onItemClickListener;

    public HListAdapterView(Context context) {
        super(context);
    }

    public HListAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Calls the item click listener, if any; returns whether there was one. */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    public interface OnItemClickListener {
        void onItemClick(HListAdapterView<?> parent, View view, int position, long id);
    }
}
