/*
 * Checks the editor's tool screens end to end. A tool button starts a screen for a result, and the
 * test runs that screen as its own activity with the same intent. It drives the screen with
 * synthetic touches and clicks, then feeds the result back to the editor through the activity
 * shadow. The helpers open, startTool, run and finishedOk are called in that order, and
 * assertStickerAdded, waitForCentre and shown read the editor's state afterwards. Pictures are
 * small solid bitmaps, so one pixel checked with Fixtures.near tells which colour ended up where.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldezo.piclabphotoeditor.AppTestRunner;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.sticker.StickerView;
import com.eldezo.piclabphotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The editor's tool screens, each started from its tool button. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolScreensTest {

    @Test
    public void stickerShowsMovesTakesEditAndDeletes() throws Exception {
        MainActivity editor = open(Fixtures.writePicture("s.jpg", Color.GRAY, 120, 80));
        ViewGroup layer = (ViewGroup) editor.findViewById(R.id.img_sticker_edit);
        editor.addStickerFromBitmap(solid(Color.GREEN));
        // Settling lets the new sticker lay out, so its bounds are not empty and its edit corner
        // is drawn.
        Fixtures.settle();
        StickerView first = (StickerView) layer.getChildAt(0);
        RectF start = new RectF(first.getBitmapBounds());
        assertFalse(start.isEmpty());
        assertTrue(inEdit(first));

        // A drag of (60, 50) from the centre must move the bounds by the same amount, to within
        // half a pixel.
        touch(first, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        touch(first, MotionEvent.ACTION_MOVE, start.centerX() + 60, start.centerY() + 50);
        touch(first, MotionEvent.ACTION_UP, start.centerX() + 60, start.centerY() + 50);
        assertEquals(start.left + 60, first.getBitmapBounds().left, 0.5f);
        assertEquals(start.top + 50, first.getBitmapBounds().top, 0.5f);

        // Adding a second sticker moves edit mode to it, so only one sticker is in edit at a time.
        editor.addStickerFromBitmap(solid(Color.GREEN));
        Fixtures.settle();
        StickerView second = (StickerView) layer.getChildAt(1);
        assertTrue(inEdit(second));
        assertFalse(inEdit(first));

        RectF moved = first.getBitmapBounds();
        // Touching inside the first sticker takes edit back from the second.
        touch(first, MotionEvent.ACTION_DOWN, moved.centerX(), moved.centerY());
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));
        // Four pixels up and left of the top-left lands on the delete corner. This removes the
        // first sticker and leaves the second at index 0.
        touch(first, MotionEvent.ACTION_DOWN, moved.left - 4, moved.top - 4);
        assertEquals(1, layer.getChildCount());
        assertSame(second, layer.getChildAt(0));
    }

    @Test
    public void textScreenReturnsItsPngWhichBecomesASticker() throws Exception {
        MainActivity editor = open(Fixtures.writePicture("t.jpg", Color.GRAY, 120, 80));
        ShadowActivity.IntentForResult started = startTool(editor, R.id.lay4, 444, TextActivity.class);
        Activity text = run(TextActivity.class, started.intent);
        // With empty input, done neither finishes the screen nor sets a result.
        text.findViewById(R.id.btn_text_done).performClick();
        assertFalse(text.isFinishing());
        assertNull(shadowOf(text).getResultIntent());

        ((EditText) text.findViewById(R.id.edit_text_input)).setText("Hi");
        text.findViewById(R.id.btn_text_done).performClick();
        Intent result = finishedOk(text);
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("text_path"));
        // The text PNG keeps a transparent background, so its corner pixel has alpha 0.
        assertEquals(0, Color.alpha(png.getPixel(0, 0)));
        assertStickerAdded(editor, started, result);
    }

    @Test
    public void paintScreenReturnsTheDrawingWhichBecomesASticker() throws Exception {
        MainActivity editor = open(Fixtures.writePicture("p.jpg", Color.GRAY, 120, 80));
        ShadowActivity.IntentForResult started = startTool(editor, R.id.lay7, 777, PaintActivity.class);
        Activity paint = run(PaintActivity.class, started.intent);
        View canvas = paint.findViewById(R.id.paint_view);
        // A stroke runs from (20, 20) to (100, 100). Pixel (60, 60) lies on it and must be red,
        // while (100, 20) lies off it and must stay transparent.
        touch(canvas, MotionEvent.ACTION_DOWN, 20, 20);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 100);
        touch(canvas, MotionEvent.ACTION_UP, 100, 100);
        paint.findViewById(R.id.btn_paint_done).performClick();
        Intent result = finishedOk(paint);
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("paint_path"));
        assertTrue(Fixtures.near(Color.RED, png.getPixel(60, 60)));
        assertEquals(0, Color.alpha(png.getPixel(100, 20)));
        assertStickerAdded(editor, started, result);
    }

    @Test
    public void cropScreenCutsTheDraggedRectangleAndBothImagesReload() throws Exception {
        // White with a blue stripe at the right, outside the starting rectangle (x 20..140).
        Bitmap picture = solid(Color.WHITE, 160, 80);
        Canvas stripe = new Canvas(picture);
        stripe.clipRect(144, 0, 160, 80);
        stripe.drawColor(Color.BLUE);
        File file = new File(Fixtures.context().getCacheDir(), "c.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final MainActivity editor = open(file.getAbsolutePath());
        ShadowActivity.IntentForResult started = startTool(editor, R.id.lay11, 393, CropActivity.class);
        // The crop screen receives the editor's picture path unchanged.
        assertEquals(file.getAbsolutePath(), started.intent.getStringExtra("image_uri"));

        Activity crop = run(CropActivity.class, started.intent);
        View cropView = crop.findViewById(R.id.crop_image_view);
        // Dragging 300 pixels right pushes the rectangle against the right edge. The cut stays 120
        // wide and its pixel 119 must be blue. The stripe starts at 144, so the cut's left edge is
        // at least 144 - 119 = 25, right of the starting 20.
        touch(cropView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(cropView, MotionEvent.ACTION_MOVE, 400, 100);
        touch(cropView, MotionEvent.ACTION_UP, 400, 100);
        crop.findViewById(R.id.btn_crop_done).performClick();
        Intent result = finishedOk(crop);
        Bitmap cut = BitmapFactory.decodeFile(result.getStringExtra("cropp_path"));
        assertEquals(120, cut.getWidth());
        assertEquals(60, cut.getHeight());
        assertTrue(Fixtures.near(Color.BLUE, cut.getPixel(119, 30)));

        // Feeding the result back must rewrite both files at the cut width and then reload the
        // shown bitmap at 120 wide.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        for (String name : new String[] {"forground.jpg", "background.jpg"}) {
            assertEquals(120, BitmapFactory.decodeFile(new File(editor.getFilesDir(), name).getPath()).getWidth());
        }
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(editor).getWidth() == 120;
            }
        });

        // A second crop screen from the same intent, closed with back, must finish with
        // RESULT_CANCELED.
        Activity back = run(CropActivity.class, started.intent);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void effectsRowAppliesLookupTableBeforeItAndOriginalRestores() throws Exception {
        final MainActivity editor = open(Fixtures.writePicture("e.jpg", Color.GRAY, 120, 80));
        ShadowActivity.IntentForResult started = startTool(editor, R.id.lay13, 999, EffectsActivity.class);
        // The effects screen is given the foreground file's path, not the original picture.
        assertEquals(new File(editor.getFilesDir(), "forground.jpg").getAbsolutePath(), started.intent.getStringExtra("image_uri"));

        Activity effects = run(EffectsActivity.class, started.intent);
        ListView list = (ListView) effects.findViewById(R.id.effects_list);
        assertEquals(22, list.getCount());
        // Clicking a row returns its position in effect_position. Row 6 is expected to put the
        // colour at pixel (0, 0) of lookup5.png at the centre of the shown image.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        Intent result = finishedOk(effects);
        assertEquals(6, result.getIntExtra("effect_position", -1));

        Bitmap table = BitmapFactory.decodeStream(editor.getAssets().open("lookupFliter/lookup5.png"));
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitForCentre(editor, table.getPixel(0, 0));
        // Position 0 must restore the unfiltered gray.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("effect_position", 0));
        waitForCentre(editor, Color.GRAY);
    }

    /** Opens the editor and waits until the edited picture (not only the background) has loaded. */
    private static MainActivity open(String path) throws Exception {
        final MainActivity editor = Fixtures.openEditor(path);
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A touch listener on the background view is the signal that loading has finished.
                return shadowOf((View) editor.findViewById(R.id.backImageview)).getOnTouchListener() != null;
            }
        });
        Fixtures.settle();
        return editor;
    }

    /**
     * Clicks the tool button and takes the next recorded start for result. The caller's expected
     * request code (for example 444 for the text button) and target class must both match.
     */
    private static ShadowActivity.IntentForResult startTool(Activity editor, int button, int request, Class<?> screen) {
        editor.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /**
     * Builds the screen with the editor's intent and runs it through resume, then settles, so it
     * is ready for clicks.
     */
    private static Activity run(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Fixtures.settle();
        return activity;
    }

    /**
     * The screen must be finishing with RESULT_OK; returns the Intent it set.
     */
    private static Intent finishedOk(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /**
     * The layer must be empty before the result and hold one StickerView right after it, with no
     * wait in between.
     */
    private static void assertStickerAdded(MainActivity editor, ShadowActivity.IntentForResult started, Intent result) {
        ViewGroup layer = (ViewGroup) editor.findViewById(R.id.img_sticker_edit);
        assertEquals(0, layer.getChildCount());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(1, layer.getChildCount());
        assertTrue(layer.getChildAt(0) instanceof StickerView);
    }

    /**
     * Checks the centre pixel until it is near the given colour; for example, (60, 40) for a
     * 120×80 picture.
     */
    private static void waitForCentre(final MainActivity editor, final int color) throws Exception {
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Bitmap shown = shown(editor);
                return Fixtures.near(color, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            }
        });
    }

    /**
     * Throws ClassCastException if the view holds anything other than a BitmapDrawable.
     */
    private static Bitmap shown(MainActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.backImageview)).getDrawable()).getBitmap();
    }

    /** Whether the sticker draws its red delete corner (only drawn in edit) just left of its top-left. */
    private static boolean inEdit(StickerView sticker) {
        // Draws the whole sticker view offscreen and requires the pixel 8 left of the bounds, at
        // their top, to be red. If bounds.left is below 8, x falls outside the bitmap and getPixel
        // throws.
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        RectF bounds = sticker.getBitmapBounds();
        return Fixtures.near(Color.RED, drawn.getPixel((int) bounds.left - 8, (int) bounds.top));
    }

    private static Bitmap solid(int color) {
        return solid(color, 40, 40);
    }

    /**
     * Fills every pixel with one colour, so any pixel checked reads that colour until something
     * draws over it.
     */
    private static Bitmap solid(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Down time, event time and meta state are all 0; the event is recycled once dispatch returns.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
