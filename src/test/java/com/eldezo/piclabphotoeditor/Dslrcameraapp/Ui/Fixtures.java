package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the screen tests: pictures on disk, the editor as Dashboard opens it, waiting. */
final class Fixtures {

    private Fixtures() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Writes a solid picture as a JPEG in the app's cache dir and returns its path. */
    static String writePicture(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens MainActivity the way Dashboard does, and waits until the photo shows. */
    static MainActivity openEditor(String picturePath) throws Exception {
        Intent intent = new Intent(context(), MainActivity.class).putExtra("image_uri", picturePath);
        final MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((android.widget.ImageView) editor.findViewById(com.eldezo.piclabphotoeditor.R.id.backImageview)).getDrawable() != null;
            }
        });
        return editor;
    }

    /** Runs the main looper (and lets background loaders work) until the condition holds, at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Whether two colours match within JPEG's loss. */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    /** Lets the panel animations (100 ms) and posted work finish. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }
}
