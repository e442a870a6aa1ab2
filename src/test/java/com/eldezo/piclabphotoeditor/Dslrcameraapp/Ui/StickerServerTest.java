/*
 * Exercises the editor's background row and sticker dialog against the local server started by
 * StandInServer. Tests switch connectivity on and off through the ConnectivityManager shadow, and
 * one test also changes the http.proxyPort property. Each test opens the editor on a fresh picture
 * from Fixtures and clicks tool buttons by id. Because loading finishes after the click returns,
 * results are awaited with Fixtures.waitFor on conditions read from adapters, dialogs and
 * PrefsStore. The helpers at the end turn adapter contents into plain lists so that whole lists
 * can be compared, and waitForStickers checks the sticker layer's children.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;

import com.eldezo.piclabphotoeditor.AppTestRunner;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter.StickerGridAdapter;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.sticker.StickerView;
import com.eldezo.piclabphotoeditor.R;
import com.eldezo.piclabphotoeditor.ads.AdsHelper;
import com.eldezo.piclabphotoeditor.android.model.SelectableItem;
import com.eldezo.piclabphotoeditor.prefs.PrefsStore;
import com.eldezo.piclabphotoeditor.standin.StandInServer;
import com.eldezo.piclabphotoeditor.stickers.Set1Images;
import com.eldezo.piclabphotoeditor.stickers.Set2Images;
import com.eldezo.piclabphotoeditor.stickers.Set3Images;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Backgrounds and stickers from the sticker server, and the reward unlock. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerServerTest {

    @Test
    public void backgroundsComeFromTheServerAndAreKeptForOffline() throws Exception {
        String files = StandInServer.start().filesUrl();
        Context context = Fixtures.context();
        String picture = Fixtures.writePicture("bg.jpg", Color.GREEN, 60, 40);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the connection can be restored after the offline check below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        final MainActivity online = Fixtures.openEditor(picture);
        // With no active network, the background button only shows the toast and loads nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        online.findViewById(R.id.lay1).performClick();
        assertEquals("Required Internet Connection..", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        online.findViewById(R.id.lay1).performClick();
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return patterns(online).size() > 0;
            }
        });
        // Expected order: the edited picture's own background file, then the four server
        // backgrounds, then the add tile from assets, six entries in all.
        List<String> expected = Arrays.asList(backgroundUri(online), files + "bg/bg1.png", files + "bg/bg2.png",
                files + "bg/bg3.png", files + "bg/bg4.png", "assets://addImage/add.png");
        assertEquals(expected, patterns(online));
        // After a successful load, the source switches to "Offline" and the same six entries are
        // saved.
        assertEquals("Offline", PrefsStore.getBackgroundSource(context));
        assertEquals(expected, PrefsStore.getSavedBackgrounds(context));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = Fixtures.openEditor(picture);
        offline.findViewById(R.id.lay1).performClick();
        // Offline, the saved list is shown behind a fresh background entry. The saved list already
        // starts with this same file, so it appears twice, giving 1 + 6 = 7 entries.
        List<String> shown = new ArrayList<>(Arrays.asList(backgroundUri(offline)));
        shown.addAll(expected);
        assertEquals(shown, patterns(offline));
    }

    @Test
    public void pickedStickersGoOnTheCanvas() throws Exception {
        final MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("st.jpg", Color.GRAY, 60, 40));
        editor.findViewById(R.id.lay3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final GridView grid = (GridView) dialog.findViewById(R.id.gvStickerlist);
        // Buttons and image sets are paired by index: button i must fill the grid with exactly set
        // i, in order.
        int[] buttons = {R.id.ryemoj1, R.id.ryemoj2, R.id.ryemoj3};
        final String[][] sets = {Set1Images.images, Set2Images.images, Set3Images.images};
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(buttons[i]).performClick();
            final int set = i;
            Fixtures.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return stickers(grid).equals(Arrays.asList(sets[set]));
                }
            });
        }
        // A single item click adds one sticker and closes the dialog.
        grid.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        waitForStickers(editor, 1);

        editor.findViewById(R.id.lay3).performClick();
        dialog = ShadowDialog.getLatestDialog();
        StickerGridAdapter adapter = (StickerGridAdapter) ((GridView) dialog.findViewById(R.id.gvStickerlist)).getAdapter();
        dialog.findViewById(R.id.ryemoj1).performClick();
        // Selections are toggled in two different sets before done. Both must survive the switch
        // from set 1 to set 2, adding two stickers to the one already placed for 3 in all.
        adapter.toggleSelection(0);
        dialog.findViewById(R.id.ryemoj2).performClick();
        adapter.toggleSelection(1);
        dialog.findViewById(R.id.rydone).performClick();
        waitForStickers(editor, 3);
    }

    @Test
    public void lockedCategoryOpensAfterTheRewardAndDownloads() throws Exception {
        String files = StandInServer.start().filesUrl();
        final Context context = Fixtures.context();
        MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("lock.jpg", Color.RED, 60, 40));
        editor.findViewById(R.id.lay3).performClick();
        Dialog stickerDialog = ShadowDialog.getLatestDialog();
        final GridView grid = (GridView) stickerDialog.findViewById(R.id.gvStickerlist);
        // Download folder for category 4 on external storage; the files checked below are named
        // 0.png, 1.png and 2.png by index.
        File folder = new File(Environment.getExternalStorageDirectory(), AdsHelper.appFolder + context.getPackageName() + "/emoji4");

        // Category 4 is locked, so instead of loading it opens a second dialog that has a close
        // button and a see button.
        stickerDialog.findViewById(R.id.ryemoj4).performClick();
        Dialog locked = ShadowDialog.getLatestDialog();
        assertNotSame(stickerDialog, locked);
        assertTrue(locked.findViewById(R.id.img_close) != null);
        locked.findViewById(R.id.rl_see).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        // Without a reward the category stays locked, and the folder exists but is empty.
        Fixtures.settle();
        assertEquals("On", PrefsStore.getEmoji4Lock(context));
        assertEquals(0, folder.list().length);

        // The reward callback is called directly, and it must unlock the category and fill the
        // grid with the downloaded files.
        editor.onRewarded(new com.google.android.gms.ads.reward.RewardItem());
        assertEquals("Off", PrefsStore.getEmoji4Lock(context));
        final List<String> downloaded = Arrays.asList("file:///" + folder + "/0.png", "file:///" + folder + "/1.png",
                "file:///" + folder + "/2.png");
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = stickers(grid);
                // Sorted so that the check holds whatever order the grid lists the files in.
                shown.sort(null);
                return shown.equals(downloaded);
            }
        });
        assertEquals(Arrays.asList(files + "emoji4/sticker1.png", files + "emoji4/sticker2.png",
                files + "emoji4/sticker3.png"), PrefsStore.getEmoji4Files(context));
        assertEquals("Offline", PrefsStore.getEmoji4Source(context));
        for (int i = 0; i < 3; i++) {
            // File i must be byte-for-byte equal to the server's sticker i+1; for example, 0.png
            // equals sticker1.png.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/emoji4/sticker" + (i + 1) + ".png")),
                    Files.readAllBytes(new File(folder, i + ".png").toPath()));
        }
        // Once the category is unlocked, its button shows cat_4 and the lock dialog is gone.
        assertEquals(R.drawable.cat_4, shadowOf(stickerDialog.findViewById(R.id.img_download_4).getBackground()).getCreatedFromResId());
        assertFalse(locked.isShowing());

        // Switching away and back must list the same files straight away, with no wait in between.
        stickerDialog.findViewById(R.id.ryemoj1).performClick();
        stickerDialog.findViewById(R.id.ryemoj4).performClick();
        List<String> shown = stickers(grid);
        shown.sort(null);
        assertEquals(downloaded, shown);
        assertEquals(R.drawable.cat_4, shadowOf(stickerDialog.findViewById(R.id.img_download_4).getBackground()).getCreatedFromResId());
    }

    /** The server cannot be reached: the reward's fetch fails, and so does the next open, which drops its spinner and says so. */
    @Test
    public void failedCategoryFetchDropsTheSpinnerAndSaysSo() throws Exception {
        StandInServer.start();
        MainActivity editor = Fixtures.openEditor(Fixtures.writePicture("fail.jpg", Color.RED, 60, 40));
        editor.findViewById(R.id.lay3).performClick();
        Dialog stickerDialog = ShadowDialog.getLatestDialog();
        stickerDialog.findViewById(R.id.ryemoj5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_see).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        Callable<Boolean> progressGone = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        };
        // Waits for the spinner opened by the see button to close before connections are broken.
        Fixtures.waitFor(progressGone);
        String proxyPort = System.getProperty("http.proxyPort");
        // Port 0 lets the OS pick a free port. Closing the socket at the end of this block leaves
        // nothing listening there, so requests that go through the proxy setting are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            editor.onRewarded(new com.google.android.gms.ads.reward.RewardItem());
            // The same spinner dialog must show again when the failed category is reopened, then
            // close once the fetch fails and leave the connection toast.
            stickerDialog.findViewById(R.id.ryemoj5).performClick();
            assertTrue(progress.isShowing());
            Fixtures.waitFor(progressGone);
            assertEquals("Required Internet Connection..", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the previous proxy port so that later code reaches the server again.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    private static String backgroundUri(MainActivity editor) {
        return "file:///" + new File(editor.getFilesDir(), "background.jpg").getAbsolutePath();
    }

    /**
     * Reads every adapter item as a String, so a non-String item throws ClassCastException.
     */
    private static List<String> patterns(MainActivity editor) {
        Adapter adapter = ((com.eldezo.piclabphotoeditor.hlistview.widget.HListView) editor.findViewById(R.id.listpattern)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    /**
     * Each grid item must be a SelectableItem, and its path is collected in adapter order.
     */
    private static List<String> stickers(GridView grid) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            paths.add(((SelectableItem) grid.getAdapter().getItem(i)).path);
        }
        return paths;
    }

    /**
     * Waits until the layer holds exactly count children; more or fewer keeps the wait going. Each
     * child must then be a StickerView.
     */
    private static void waitForStickers(MainActivity editor, final int count) throws Exception {
        final ViewGroup layer = (ViewGroup) editor.findViewById(R.id.img_sticker_edit);
        Fixtures.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layer.getChildCount() == count;
            }
        });
        for (int i = 0; i < count; i++) {
            assertTrue(layer.getChildAt(i) instanceof StickerView);
        }
    }
}
