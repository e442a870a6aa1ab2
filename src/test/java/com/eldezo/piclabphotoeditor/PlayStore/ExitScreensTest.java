/*
 * Drives Dashboard's exit and more-apps screens under Robolectric, checking what each tap or back
 * press starts, toasts or finishes. Network answers come from StandInServer, whose start()
 * installs it as the JVM's http and https proxy. The expected apps are read from the same
 * data/apps/APIn.txt files that server reads. waitFor alternates main-looper idling with real
 * sleeps until asynchronous work lands.
 */
package com.eldezo.piclabphotoeditor.PlayStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldezo.piclabphotoeditor.AppTestRunner;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui.Dashboard;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui.ExitActivity;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui.MainActivity;
import com.eldezo.piclabphotoeditor.R;
import com.eldezo.piclabphotoeditor.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The exit screens, more apps and the app list, from Dashboard as the manifest joins them. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitScreensTest {

    /**
     * Row n of the more-apps screen is ROWS[n - 1]; the test pairs row n with app list APIn, so
     * rows 1, 4, 5, 6 and 7 expect API1, API4 and so on.
     */
    private static final int[] ROWS = {R.id.recyler_view_1, R.id.recyler_view_2, R.id.recyler_view_3, R.id.recyler_view_4,
            R.id.recyler_view_5, R.id.recyler_view_6, R.id.recyler_view_7};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Back on Dashboard finishes it and starts ExitActivity; there, back and No leave the screen
     * open (No starts Dashboard), and only Yes finishes it.
     */
    @Test
    public void dashboardBackOpensExitWhichLeavesOnlyByYesOrNo() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), shown.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, shown).setup().get();
        assertNull(ShadowToast.getTextOfLatestToast());
        exit.onBackPressed();
        exit.findViewById(R.id.tvNo).performClick();
        assertEquals(Dashboard.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.tvYes).performClick();
        assertTrue(exit.isFinishing());

        // With no active network, a fresh ExitActivity on the same intent must stay open and toast
        // exactly this text, spelling included.
        network().setActiveNetworkInfo(null);
        assertFalse(Robolectric.buildActivity(ExitActivity.class, shown).setup().get().isFinishing());
        assertEquals("Please cheked your internet connection!!", ShadowToast.getTextOfLatestToast());
    }

    /** Rows fill from the stand-in; a row answered 404 or without "applink" stays empty, as do all rows offline. */
    @Test
    public void moreAppsRowsFillFromTheServerAndOpenTheirApps() throws Exception {
        // Must run before any request so the app's fixed http and https urls reach the local
        // server through the proxy properties.
        StandInServer.start();
        // Kept so the connection can be restored after the offline instance is built.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network().setActiveNetworkInfo(null);
        ExitGoogleActivity offline = Robolectric.buildActivity(ExitGoogleActivity.class, moreAppsIntent()).setup().get();
        network().setActiveNetworkInfo(online);
        // Threads alive now are excluded later, so only Volley dispatchers started by this test
        // are checked after destroy.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Built without setup so the two urls can be replaced before onCreate sends the requests.
        ActivityController<ExitGoogleActivity> controller = Robolectric.buildActivity(ExitGoogleActivity.class, moreAppsIntent());
        final ExitGoogleActivity more = controller.get();
        more.apiUrl2 = "https://exitapps.example/admin_api/Exit_Api/API8/api.php";
        // The sticker api answers posts that carry only a message field and no applink.
        more.apiUrl3 = "https://exitapps.example/admin_api/api%20sitker/bg/api/api.php";
        controller.setup();
        // Rows fill asynchronously from Volley responses delivered on the main looper, so the test
        // polls instead of idling once.
        waitFor(() -> row(more, 1).getAdapter() != null && row(more, 4).getAdapter() != null && row(more, 5).getAdapter() != null
                && row(more, 6).getAdapter() != null && row(more, 7).getAdapter() != null);
        // Each filled row shows one item per non-comment line of its data file.
        for (int n : new int[] {1, 4, 5, 6, 7}) {
            assertEquals(apps(n).size(), row(more, n).getAdapter().getItemCount());
        }
        final View first = row(more, 1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(apps(1).get(0)[0], ((TextView) first.findViewById(R.id.app_name)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.app_rating)).getText().toString().startsWith("Rating "));
        // The icon arrives later than the row's text, so it needs its own wait.
        waitFor(() -> ((ImageView) first.findViewById(R.id.app_icon)).getDrawable() != null);
        first.performClick();
        // Index 2 is the link field of a "name|icon|link" line.
        assertOpens(shadowOf(app).getNextStartedActivity(), apps(1).get(0)[2]);

        more.findViewById(R.id.txt_more_4).performClick();
        ListAppActivity list = Robolectric.buildActivity(ListAppActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        // Runs the list's queued main-looper work before its adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView listed = (RecyclerView) list.findViewById(R.id.recyler_view);
        assertEquals(apps(4).size(), listed.getAdapter().getItemCount());
        View last = listed.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(apps(4).get(1)[0], ((TextView) last.findViewById(R.id.app_name)).getText().toString());
        last.performClick();
        assertOpens(shadowOf(app).getNextStartedActivity(), apps(4).get(1)[2]);
        // From here startActivity throws when no activity handles the intent, as when there is no
        // Play Store, and the app is expected to toast instead.
        shadowOf(app).checkActivities(true);
        last.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        more.findViewById(R.id.txt_more_3).performClick();
        list = Robolectric.buildActivity(ListAppActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        assertNull(((RecyclerView) list.findViewById(R.id.recyler_view)).getAdapter());
        for (int n = 1; n <= 7; n++) {
            assertNull(row(offline, n).getAdapter());
        }
        assertNull(row(more, 2).getAdapter());
        assertNull(row(more, 3).getAdapter());

        // Volley's dispatcher threads have classes in com.android.volley; at least one must exist
        // or the check after destroy proves nothing.
        List<Thread> dispatchers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getClass().getName().startsWith("com.android.volley.")).collect(Collectors.toList());
        assertFalse(dispatchers.isEmpty());
        // After destroy, each dispatcher thread started by this test has to end within 5 s.
        controller.destroy();
        for (Thread dispatcher : dispatchers) {
            dispatcher.join(5000);
            assertFalse(dispatcher.isAlive());
        }
    }

    /**
     * Back on the more-apps screen shows a rate dialog: yes opens the app's own market page, or
     * toasts when nothing handles it, leaving every screen open; No thanks closes it and finishes
     * all three screens.
     */
    @Test
    public void backOnMoreAppsAsksToRateOrLeavesEveryScreen() throws Exception {
        // A small JPEG in the cache gives MainActivity an image path for its image_uri extra.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), "exit.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final MainActivity editor = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("image_uri", file.getPath())).setup().get();
        waitFor(() -> ((ImageView) editor.findViewById(R.id.backImageview)).getDrawable() != null);
        ExitGoogleActivity more = Robolectric.buildActivity(ExitGoogleActivity.class, moreAppsIntent()).setup().get();
        // Read after moreAppsIntent, so this is whatever Dashboard the static field holds then; it
        // must finish along with the others.
        Activity dashboard = Dashboard.currentActivity;

        more.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_yes).performClick();
        assertOpens(shadowOf(app).getNextStartedActivity(), "market://details?id=" + app.getPackageName());
        shadowOf(app).checkActivities(true);
        more.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_yes).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isFinishing() || dashboard.isFinishing() || editor.isFinishing());

        more.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.txt_no_thanks).performClick();
        assertFalse(rate.isShowing());
        assertTrue(more.isFinishing() && dashboard.isFinishing() && editor.isFinishing());
    }

    /** Opens Dashboard and taps "More apps"; returns the intent it sends. */
    private Intent moreAppsIntent() {
        // Each call sets up a new Dashboard, and the intent is read from that activity's shadow.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.btn_more_apps).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private ShadowConnectivityManager network() {
        return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private static RecyclerView row(Activity more, int n) {
        // n is 1-based, from 1 to 7; other values throw ArrayIndexOutOfBoundsException.
        return (RecyclerView) more.findViewById(ROWS[n - 1]);
    }

    /** The apps of the stand-in's list APIn: name, icon, link. */
    private static List<String[]> apps(int n) throws Exception {
        // Parses as StandInServer.appPosts does, skipping lines that start with "#" and splitting
        // on the escaped "|", since split takes a regex; the relative path needs the project root
        // as working directory.
        return Files.readAllLines(Paths.get("stubs/server/data/apps/API" + n + ".txt")).stream()
                .filter(line -> !line.startsWith("#")).map(line -> line.split("\\|")).collect(Collectors.toList());
    }

    private static void assertOpens(Intent intent, String link) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(link), intent.getData());
    }

    /** Runs the main looper while the requests and loaders work, until the condition holds (at most 15 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round advances the main looper's clock 50 ms to deliver posted callbacks, then
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition met in the last round still passes; the
            // 15 s limit is wall-clock time.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            // The real sleep lets network and loader threads progress between rounds.
            Thread.sleep(20);
        }
    }
}
