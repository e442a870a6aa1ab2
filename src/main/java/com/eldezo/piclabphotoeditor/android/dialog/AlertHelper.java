package com.eldezo.piclabphotoeditor.android.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.eldezo.piclabphotoeditor.CommonDataUtils.ImageUtils;

/**
 * Shows a message in an alert dialog with an OK button.
 */
public class AlertHelper {

    public void showAlert(Context context, String message) {
        new AlertDialog.Builder(ImageUtils.getThemedContext(context))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
