package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the pictures the crop, text and paint screens hand back into the app's private files
 * folder.
 */
final class LocalImageFile {

    private LocalImageFile() {
    }

    /**
     * Writes the bitmap as getFilesDir()/name in the given format and returns the file's path.
     */
    static String save(Context context, Bitmap bitmap, String name, Bitmap.CompressFormat format) throws IOException {
        File file = new File(context.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
