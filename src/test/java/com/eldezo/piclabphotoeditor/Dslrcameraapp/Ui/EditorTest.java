/*
 * Drives MainActivity on a freshly written solid-colour picture, opened through Fixtures, and then
 * clicks its tool buttons as a user would. Each test checks what the screen shows: pixels of the
 * image views' bitmaps, view visibility and rotation, dialog text and list adapter items. Work
 * that finishes later is awaited with Fixtures.waitFor polling a condition, and panel animations
 * with Fixtures.settle. The private helpers at the end read the shown bitmap, collect adapter
 * items and answer the pick, colour and save dialogs.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldezo.piclabphotoeditor.AppTestRunner;
import com.eldezo.piclabphotoeditor.R;
import com.eldezo.piclabphotoeditor.hlistview.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The editor's opening and its basic tools, each through MainActivity as the manifest joins it. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Test
    public void opensThePictureWithTheFrameAndFinishesWithoutOne() throws Exception {
        // The picture is a 120x80 blue JPEG, so the centre pixel (60, 40) is compared within the
        // tolerance of Fixtures.near rather than exactly.
        MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("open.jpg", Color.BLUE, 120, 80));
        Bitmap shown = shown(editor, R.id.backImageview);
        assertTrue(Fixtures.near(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        // Opening also leaves forground.jpg and background.jpg in the files dir and a frame
        // drawable on the front view.
        assertTrue(new File(editor.getFilesDir(), "forground.jpg").exists());
        assertTrue(new File(editor.getFilesDir(), "background.jpg").exists());
        assertNotNull(((ImageView) editor.findViewById(R.id.frontImageview)).getDrawable());

        // Started without an image_uri extra, the editor finishes itself during setup.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void changesThePhotoAfterAskingForStorageAndAlertsOnAMissingOne() throws Exception {
        final MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("old.jpg", Color.BLUE, 120, 80));
        // Without storage granted, the change-photo button first requests READ_EXTERNAL_STORAGE.
        // Robolectric records this both as the last permission request and as a started
        // REQUEST_PERMISSIONS activity.
        editor.findViewById(R.id.lay6).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivityForResult().intent.getAction());

        // The permissions are granted on the shadow application, and the result codes of 0 mean
        // PackageManager.PERMISSION_GRANTED, so the editor goes on to start the pick that the pick
        // helper answers.
        Fixtures.grantStorage();
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        pick(editor, new File(Fixtures.writePicture("new.jpg", Color.RED, 120, 80)));
        // The picked photo does not show at once, so the test polls until the centre pixel of the
        // back view turns red.
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Bitmap shown = shown(editor, R.id.backImageview);
                return Fixtures.near(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            }
        });

        // With storage now granted, a second tap starts the pick directly. The answered file was
        // never written, so the editor shows the alert whose message is the
        // Picture_not_exist_in_memory_card string.
        editor.findViewById(R.id.lay6).performClick();
        pick(editor, new File(editor.getCacheDir(), "gone.jpg"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(editor.getString(R.string.Picture_not_exist_in_memory_card), message.getText().toString());
    }

    @Test
    public void rotatesThePhotoByAQuarterATap() throws Exception {
        MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("rotate.jpg", Color.BLUE, 120, 80));
        // Each tap adds a quarter turn to the back view's rotation, so two taps give 180 degrees.
        editor.findViewById(R.id.lay9).performClick();
        editor.findViewById(R.id.lay9).performClick();
        assertEquals(180f, editor.findViewById(R.id.backImageview).getRotation(), 0f);
    }

    @Test
    public void flipShowsThePhotoMirrored() throws Exception {
        // A PNG that is red on its left half and blue on its right is used because it is lossless,
        // unlike the JPEG fixtures. After the flip, x 30 must be blue and x 90 red, and the width
        // must stay 120.
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(picture).drawRect(60, 0, 120, 80, blue);
        File file = new File(Fixtures.context().getCacheDir(), "flip.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity editor = Fixtures.openEditor(file.getAbsolutePath());
        editor.findViewById(R.id.lay2).performClick();
        Bitmap flipped = shown(editor, R.id.backImageview);
        assertEquals(120, flipped.getWidth());
        assertTrue(Fixtures.near(Color.BLUE, flipped.getPixel(30, 40)));
        assertTrue(Fixtures.near(Color.RED, flipped.getPixel(90, 40)));
    }

    @Test
    public void frameColourTintsTheFrameOnOkAndNotOnCancel() throws Exception {
        MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("tint.jpg", Color.BLUE, 120, 80));
        ImageView front = editor.findViewById(R.id.frontImageview);
        // Cancelling the picker must leave whatever filter was there before. OK must apply green
        // in SRC_ATOP mode, compared against a new filter built with that colour and mode.
        ColorFilter before = front.getColorFilter();
        chooseGreen(editor, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, front.getColorFilter());
        chooseGreen(editor, DialogInterface.BUTTON_POSITIVE);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), front.getColorFilter());
    }

    @Test
    public void bordersListTheAssetsAndATapSetsTheFrame() throws Exception {
        final MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("border.jpg", Color.BLUE, 120, 80));
        // The border list fills later, so the test waits for items, then settles the panel
        // animation before checking that the panel is visible and that the three border asset urls
        // appear in order.
        editor.findViewById(R.id.lay5).performClick();
        final HListView list = editor.findViewById(R.id.outlineGallery);
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        Fixtures.settle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textOutlineLayout).getVisibility());
        assertEquals(Arrays.asList("assets://border/f1.png", "assets://border/f2.png", "assets://border/f3.png"), items(list));

        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the list's first item view is expected to be the second border. The front
        // view counts as showing it once its bitmap equals the decoded f2 asset.
        final Bitmap f2 = BitmapFactory.decodeStream(editor.getAssets().open("border/f2.png"));
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(editor, R.id.frontImageview).sameAs(f2);
            }
        });
        // The done button hides the border panel again once its animation has run.
        editor.findViewById(R.id.lyoutlinedone).performClick();
        Fixtures.settle();
        assertEquals(View.GONE, editor.findViewById(R.id.textOutlineLayout).getVisibility());
    }

    @Test
    public void backgroundColoursListThePictureThenTheUnlockedColoursAndTheAddTile() throws Exception {
        MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("colours.jpg", Color.BLUE, 120, 80));
        // The background colour list must hold 12 items: the opened picture's background.jpg path
        // first, then the first ten entries of R.array.colorArray, then the add tile asset.
        editor.findViewById(R.id.lay10).performClick();
        final HListView list = editor.findViewById(R.id.listbackgroud);
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        Fixtures.settle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.viewColorList).getVisibility());
        List<Object> items = items(list);
        assertEquals(12, items.size());
        assertTrue(items.get(0).toString().endsWith("/background.jpg"));
        assertEquals(Arrays.asList(editor.getResources().getStringArray(R.array.colorArray)).subList(0, 10), items.subList(1, 11));
        assertEquals("assets://addImage/add.png", items.get(11));
    }

    @Test
    public void blurPanelShowsAndDoneHidesIt() throws Exception {
        MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("blur.jpg", Color.BLUE, 120, 80));
        // Settling before each visibility check lets the panel's show and hide animations finish.
        editor.findViewById(R.id.lay12).performClick();
        Fixtures.settle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.viewBlurseekbar).getVisibility());
        editor.findViewById(R.id.lyblurdone).performClick();
        Fixtures.settle();
        assertEquals(View.GONE, editor.findViewById(R.id.viewBlurseekbar).getVisibility());
    }

    @Test
    public void backClosesAPanelThenAsksToSaveOrDiscardAndLeavesWhenSaved() throws Exception {
        // Three fresh editors on the same picture cover three ways out. For the first, Back closes
        // the open blur panel without leaving, and the save question's Discard then finishes at
        // once.
        String path = Fixtures.writePicture("back.jpg", Color.BLUE, 120, 80);
        MainActivity discarded = edited(path);
        discarded.findViewById(R.id.lay12).performClick();
        Fixtures.settle();
        discarded.onBackPressed();
        Fixtures.settle();
        assertEquals(View.GONE, discarded.findViewById(R.id.viewBlurseekbar).getVisibility());
        assertFalse(discarded.isFinishing());
        answerSaveChanges(discarded, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(discarded.isFinishing());

        // Choosing Save finishes only after the save completes, so the test polls isFinishing
        // instead of asserting it straight away.
        final MainActivity saved = edited(path);
        answerSaveChanges(saved, DialogInterface.BUTTON_POSITIVE);
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.isFinishing();
            }
        });

        // Once the save button has started the next screen, Back finishes at once with no question
        // asked.
        final MainActivity shared = edited(path);
        shared.findViewById(R.id.imagesave).performClick();
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(shared).peekNextStartedActivity() != null;
            }
        });
        shared.onBackPressed();
        assertTrue(shared.isFinishing());
    }

    private static Bitmap shown(MainActivity editor, int id) {
        // Assumes the image view holds a BitmapDrawable; any other drawable type makes the cast
        // throw ClassCastException.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    private static List<Object> items(HListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    /** Answers the started ACTION_PICK (request 292) with the gallery's result for the file. */
    private static void pick(MainActivity editor, File picture) {
        // The reply carries a file Uri whether or not the file exists, which is what lets the
        // missing-photo case reach the editor's alert.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(292, pick.requestCode);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static void chooseGreen(MainActivity editor, int button) {
        editor.findViewById(R.id.color_picker).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> swatches = new ArrayList<>();
        // Swatches are found by content description, so the picker's green swatch must be labelled
        // #00FF00; get(0) throws if no swatch matches.
        picker.getWindow().getDecorView().findViewsWithText(swatches, "#00FF00", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatches.get(0).performClick();
        picker.getButton(button).performClick();
        Fixtures.settle();
    }

    /** The editor once the opened photo counts as an edit (it does as soon as it loads). */
    private static MainActivity edited(String path) throws Exception {
        // openEditor waits only for the drawable, so the unsaved-changes flag is polled separately
        // to make Back reach the save question.
        final MainActivity editor = Fixtures.openEditor(path);
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.hasUnsavedChanges;
            }
        });
        Fixtures.settle();
        return editor;
    }

    private static void answerSaveChanges(MainActivity editor, int button) {
        editor.onBackPressed();
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button reading the discard string confirms that the latest dialog is the
        // save question and not some other dialog.
        assertEquals(editor.getString(R.string.discard), asked.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        asked.getButton(button).performClick();
        Fixtures.settle();
    }
}
