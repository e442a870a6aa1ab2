package com.eldezo.piclabphotoeditor.android.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives the touch events of a view through TouchListenerWrapper.
 */
public interface TouchListener {

    void onTouch(View v, MotionEvent event);
}
