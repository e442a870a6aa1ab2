package com.eldezo.piclabphotoeditor.Dslrcameraapp.Magicbursh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The magic brush overlay above the photo. The editor only switches the brush off, so the overlay
 * draws nothing.
 */
public class OverlayBrushView extends View {

    /** Set by the editor when another tool takes over from the brush. */
    public static boolean brushDisabled;

    public OverlayBrushView(Context context) {
        super(context);
    }

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
