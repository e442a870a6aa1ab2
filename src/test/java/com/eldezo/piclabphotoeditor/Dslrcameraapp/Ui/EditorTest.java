package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eldezo.piclabphotoeditor.AppTestRunner;
import com.eldezo.piclabphotoeditor.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The editor's basic jobs (PLAN jobs 2-7, 15, 17), each through MainActivity as the manifest joins it. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Test
    public void opensThePictureWithTheFrameAndFinishesWithoutOne() throws Exception {
        MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("open.jpg", Color.BLUE, 120, 80));
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.backImageview)).getDrawable()).getBitmap();
        assertTrue(Fixtures.near(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        assertTrue(new File(editor.getFilesDir(), "forground.jpg").exists());
        assertTrue(new File(editor.getFilesDir(), "background.jpg").exists());
        assertNotNull(((ImageView) editor.findViewById(R.id.frontImageview)).getDrawable());

        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }
}
