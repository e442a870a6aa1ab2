package com.b.a.a;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.b.a.c_2;
import com.b.a.e;

/**
 * Stand-in for the colour picker library's dialog builder (ColorPickerDialogBuilder), which is not
 * served: the dialog shows the chosen colour above a row of `density` swatches of evenly spaced hues.
 * Tapping a swatch chooses it; the positive button hands the chosen colour (the initial one until a
 * tap) to its listener. Each swatch's content description is its colour as "#RRGGBB".
 */
public class b {
    private final Context context;
    private String title;
    private int initialColor;
    private int density = 10;
    private e onSelected;
    private String positiveText;
    private a_2 positive;
    private String negativeText;
    private DialogInterface.OnClickListener negative;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        this.title = title;
        return this;
    }

    public b a(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /** Every wheel type shows the same swatch row. */
    public b a(c_2.a_2 wheelType) {
        return this;
    }

    public b b(int density) {
        this.density = density;
        return this;
    }

    public b a(e onSelected) {
        this.onSelected = onSelected;
        return this;
    }

    public b a(String text, a_2 positive) {
        this.positiveText = text;
        this.positive = positive;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener negative) {
        this.negativeText = text;
        this.negative = negative;
        return this;
    }

    public AlertDialog a() {
        final int[] chosen = {initialColor};
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(context);
        preview.setBackgroundColor(initialColor);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setContentDescription(String.format("#%06X", color & 0xFFFFFF));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen[0] = color;
                    preview.setBackgroundColor(color);
                    if (onSelected != null) {
                        onSelected.a(color);
                    }
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, size, 1f));
        }
        layout.addView(row);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positive != null) {
                            positive.a(dialog, chosen[0], new Integer[]{chosen[0]});
                        }
                    }
                })
                .setNegativeButton(negativeText, negative)
                .create();
    }
}
