package com.eldezo.piclabphotoeditor.android.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * A View.OnTouchListener that hands each event on to a TouchListener and consumes it, so the
 * listener also gets the moves and the lift of a gesture.
 */
public class TouchListenerWrapper implements View.OnTouchListener {

    private final TouchListener listener;

    public TouchListenerWrapper(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        listener.onTouch(v, event);
        return true;
    }
}
