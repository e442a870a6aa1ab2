/*
 * Gives a RecyclerView item clicks by setting one shared click listener on each child view as it
 * attaches to the window. That listener reports the view's adapter position to whatever item
 * listener is set when the click happens, so setOnItemClickListener can be called before or after
 * attaching. Views already attached when attachTo runs get no click listener from this code.
 */
package com.eldezo.piclabphotoeditor.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for a RecyclerView: a click on any item view calls the listener with its position.
 */
public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, a click does nothing. The position is RecyclerView.NO_POSITION
            // if the view is no longer bound to an adapter position.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(recyclerView, recyclerView.getChildAdapterPosition(v), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport attachTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }
}
