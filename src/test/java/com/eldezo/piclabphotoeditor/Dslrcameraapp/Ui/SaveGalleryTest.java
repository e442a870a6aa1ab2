/*
 * Exercises saving from MainActivity, the ShareActivity it starts and the gallery that Dashboard
 * opens, with pictures kept in a Photo Lab Editor folder under external storage. Tests grant
 * storage through Fixtures before anything that reads or writes that folder. They wait for
 * background saves either by polling or by draining AsyncTask's serial executor, and they check
 * the results on disk, in started intents and toasts, and in the gallery's RecyclerView. Two
 * nested shadows replace the media scanner and WallpaperManager in the tests configured with them.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldezo.piclabphotoeditor.AppTestRunner;
import com.eldezo.piclabphotoeditor.R;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Save and share, and the gallery of saved pictures, as the manifest joins them. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveGalleryTest {

    @Test
    public void savedPictureSharesAndShowsInTheGallery() throws Exception {
        Fixtures.grantStorage();
        MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("save.jpg", Color.BLUE, 120, 80));
        // Saving puts a .jpg in folder() and starts ShareActivity with the file's path in the
        // result extra. That same intent then builds the ShareActivity under test.
        editor.findViewById(R.id.imagesave).performClick();
        Intent shown = waitForStart(editor);
        assertEquals(ShareActivity.class.getName(), shown.getComponent().getClassName());
        File saved = new File(shown.getStringExtra("result"));
        assertEquals(folder(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg") && saved.isFile());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shown).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.share_image)).getDrawable());
        share.findViewById(R.id.btn_share).performClick();
        assertSends(shadowOf(share).getNextStartedActivity(), saved);

        // The gallery then lists exactly that one file, by the same path.
        MyGallaryActivity gallery = openGallery();
        assertEquals(1, grid(gallery).getAdapter().getItemCount());
        assertEquals(saved.getPath(), gallery.imagePaths.get(0));
    }

    /** Dialog's Save saves and finishes; a canvas of no size leaves no file and opens nothing. */
    @Test
    public void unsavedChangesDialogSavesAndFinishesButAnEmptyCanvasSavesNothing() throws Exception {
        Fixtures.grantStorage();
        MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("dialog.jpg", Color.RED, 120, 80));
        // A sticker canvas of width 0 gives nothing to save, so the save must write no file and
        // start no screen.
        View canvas = editor.findViewById(R.id.canvasSticker);
        canvas.getLayoutParams().width = 0;
        canvas.requestLayout();
        Fixtures.settle();
        assertEquals(0, canvas.getWidth());
        editor.findViewById(R.id.imagesave).performClick();
        CountDownLatch saveDone = new CountDownLatch(1);
        // A task queued on AsyncTask's serial executor runs only after every task queued before
        // it, so once this latch opens, a save queued there by the click has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(saveDone::countDown);
        assertTrue(saveDone.await(10, TimeUnit.SECONDS));
        Fixtures.settle();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(folder().exists() && folder().list().length > 0);

        // Back at full width, the dialog's positive button must save, show the saved_success toast
        // and finish, leaving one file and starting no share screen.
        canvas.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        canvas.requestLayout();
        Fixtures.settle();
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixtures.waitFor(editor::isFinishing);
        assertEquals(editor.getString(R.string.saved_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder().list().length);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void galleryOpensSharesSetsAndDeletesItsPictures() throws Exception {
        folder().mkdirs();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            // The pictures are written to the cache dir and moved into folder(), so the gallery
            // sees files that no save made.
            assertTrue(new File(Fixtures.writePicture(name, Color.GREEN, 60, 40)).renameTo(new File(folder(), name)));
        }
        // Before storage is granted, the gallery lists nothing even though the files exist.
        assertEquals(0, grid(openGallery()).getAdapter().getItemCount());

        Fixtures.grantStorage();
        MyGallaryActivity gallery = openGallery();
        RecyclerView grid = grid(gallery);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        String first = gallery.imagePaths.get(0);

        // Tapping tile 1 opens the pager dialog on page 1; moving it to page 0 makes share act on
        // imagePaths.get(0) and close the dialog.
        Dialog pager = tap(grid, 1);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPager)).getCurrentItem());
        ((ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(0);
        pager.findViewById(R.id.imgShare).performClick();
        assertSends(shadowOf(gallery).getNextStartedActivity(), new File(first));
        assertFalse(pager.isShowing());

        // Set as hands the 60-pixel-wide picture to WallpaperManager, where WallpaperShadow keeps
        // it for the width check.
        tap(grid, 0).findViewById(R.id.imgSetAs).performClick();
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
        assertEquals(60, ((WallpaperShadow) Shadow.extract(WallpaperManager.getInstance(gallery))).wallpaper.getWidth());

        tap(grid, 0).findViewById(R.id.imgDelete).performClick();
        // Answering no keeps both the file and its tile.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_no).performClick();
        assertTrue(new File(first).exists());
        assertEquals(2, grid.getAdapter().getItemCount());

        // Each yes deletes the file at position 0, closes its dialog and removes one tile from
        // both the adapter and the laid-out grid. After the second delete the gallery shows the
        // "No Image Found.." toast.
        for (int left = 1; left >= 0; left--) {
            String path = gallery.imagePaths.get(0);
            Dialog shown = tap(grid, 0);
            shown.findViewById(R.id.imgDelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
            Fixtures.settle();
            assertFalse(new File(path).exists() || shown.isShowing());
            assertEquals(left, grid.getAdapter().getItemCount());
            assertEquals(left, grid.getChildCount());
        }
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    /** The gallery lists every entry of its folder; one that is no picture sets no wallpaper. */
    @Test
    @Config(shadows = WallpaperShadow.class)
    public void entryThatIsNoPictureSetsNoWallpaper() {
        Fixtures.grantStorage();
        // The subdirectory is listed as a tile, but setting it as wallpaper shows no toast at all.
        assertTrue(new File(folder(), "sub").mkdirs());
        tap(grid(openGallery()), 0).findViewById(R.id.imgSetAs).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A scan that finds the picture keeps its media row and asks for a rescan of it. */
    @Test
    @Config(shadows = ScanShadow.class)
    public void mediaRefreshKeepsThePicturesRow() throws Exception {
        MyApplication app = (MyApplication) Fixtures.context();
        // ScanShadow reports the scanned file as ROW, so the refresh must delete no content URI
        // and send ROW as the data of its first broadcast.
        app.scanAndRefreshMedia(new File(Fixtures.writePicture("scan.jpg", Color.BLUE, 20, 20)));
        assertTrue(shadowOf(app.getContentResolver()).getDeletedUris().isEmpty());
        assertEquals(ScanShadow.ROW, shadowOf(app).getBroadcastIntents().get(0).getData());
    }

    private static File folder() {
        // The folder the app saves into, as the first test asserts of the saved file's parent.
        return new File(Environment.getExternalStorageDirectory(), "Photo Lab Editor");
    }

    private static Intent waitForStart(final Activity activity) throws Exception {
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // Peeking leaves the intent queued, so this get returns the same intent the poll saw.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The gallery as Dashboard's "My gallery" opens it, once its list is loaded. */
    private static MyGallaryActivity openGallery() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Going through Dashboard's button also checks that it starts the gallery; settle then
        // lets the list load.
        dashboard.findViewById(R.id.btn_my_gallery).performClick();
        MyGallaryActivity gallery = Robolectric.buildActivity(MyGallaryActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        Fixtures.settle();
        return gallery;
    }

    private static RecyclerView grid(Activity gallery) {
        return (RecyclerView) gallery.findViewById(R.id.recyclerViewGalleryPhoto);
    }

    /** Taps a grid tile and returns the full-screen dialog it opens. */
    private static Dialog tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a tile that is not laid out, so only
        // positions on screen can be tapped.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Fixtures.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static void assertSends(Intent chooser, File file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A media scanner that finds every file, as row 7. */
    @Implements(MediaScannerConnection.class)
    public static class ScanShadow {
        static final Uri ROW = Uri.parse("content://media/external/images/media/7");

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Completes at once and only for the first path, so the caller's completion work runs
            // inside scanFile itself.
            callback.onScanCompleted(paths[0], ROW);
        }
    }

    /** Robolectric 4.18.1's own WallpaperManager shadow names an SDK 36 class and fails on SDK 35; this one keeps the bitmap. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            // The test reads this field through Shadow.extract to check the wallpaper's width.
            wallpaper = bitmap;
            return 1;
        }

        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }
    }
}
