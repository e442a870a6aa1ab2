package com.eldezo.piclabphotoeditor.CommonDataUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui.MyApplication;
import com.eldezo.piclabphotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture, preference and resource helpers shared by the screens.
 */
public class ImageUtils {

    /** Folder under external storage that the saved pictures go to (the gallery lists it). */
    private static final String SAVE_FOLDER = "Photo Lab Editor";

    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** A context with the app's AppCompat theme, for the support AlertDialog builder. */
    public static Context getThemedContext(Context context) {
        return new ContextThemeWrapper(context, R.style.AppTheme);
    }

    /** The stored purchase flag; nothing in the app sets it. */
    public static boolean isPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_PURCHASED", false);
    }

    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            AppLog.error(e);
            return null;
        }
    }

    /** Draws the view into a new bitmap of its size; null for a view of zero size. */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap to <external storage>/Photo Lab Editor/name.format ("jpg" or "png") and
     * tells the media scanner, which keeps the picture's media row. Returns the file's path, or null
     * when it could not be written.
     */
    public static String saveImage(Context context, Bitmap bitmap, String name, int quality, String format) {
        File dir = new File(Environment.getExternalStorageDirectory(), SAVE_FOLDER);
        dir.mkdirs();
        File file = new File(dir, name + "." + format);
        Bitmap.CompressFormat compressFormat = "png".equals(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(compressFormat, quality, out);
            out.close();
            if (!written) {
                return null;
            }
        } catch (IOException e) {
            AppLog.error(e);
            return null;
        }
        scanFile(context, file);
        return file.getAbsolutePath();
    }

    public static void scanFile(Context context, File file) {
        ((MyApplication) context.getApplicationContext()).scanFileQuietly(file);
    }
}
