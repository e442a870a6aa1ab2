/*
 * Wraps one title-less, non-cancelable Dialog whose only content is a ProgressBar on a transparent
 * window background. run and dismiss check isShowing first, so repeated calls change nothing; stop
 * simply calls dismiss.
 */
package com.eldezo.piclabphotoeditor.android.progressview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small non-cancelable dialog holding a spinning progress bar, shown while work runs.
 */
public class ProgressIndicator {

    private final Dialog dialog;
    private final ProgressBar progressBar;

    public ProgressIndicator(Context context) {
        progressBar = new ProgressBar(context);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(progressBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setColor(int color) {
        // mutate gives this bar its own drawable state, so the tint does not spread to other bars
        // sharing that drawable.
        progressBar.getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void run() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void stop() {
        dismiss();
    }
}
