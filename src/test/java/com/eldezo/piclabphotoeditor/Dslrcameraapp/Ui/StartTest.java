/*
 * Drives the app from its launcher the way a user would, under Robolectric with native graphics.
 * The first test finds the launcher activity through the package manager and checks what
 * application setup left behind. It then prints the visible texts gathered by collectTexts and
 * writes a PNG of the window. The second test follows the edit-photo button through the storage
 * permission request and the picker to the editor. Both read the dashboard's recorded starts
 * through its shadow, in the order the dashboard issued them.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldezo.piclabphotoeditor.AppTestRunner;
import com.eldezo.piclabphotoeditor.CommonDataUtils.AppConstants;
import com.eldezo.piclabphotoeditor.R;
import com.eldezo.piclabphotoeditor.CommonDataUtils.ImageUtils;
import com.eldezo.piclabphotoeditor.standin.StandInServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start screen and the editor opened from it; the first test is also the README's start command: the manifest's launcher opens under Robolectric with the
 * stand-in server running; the test prints what the screen shows and saves a screenshot.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensDashboardAfterApplicationSetup() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Exactly one activity must answer MAIN/LAUNCHER in this package, so the launch intent
        // below cannot have several activities to choose from.
        assertEquals(1, context.getPackageManager().queryIntentActivities(main, 0).size());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the window and its views exist before
        // they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof Dashboard);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(ImageUtils.getPrefString(context, "USER_AGENT", "").endsWith("(1;1.0)"));
        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows: " + texts);
        assertTrue(texts.containsAll(java.util.Arrays.asList("Edit photo", "My gallery", "More apps")));

        // The bitmap takes the decor view's size, and Bitmap.createBitmap throws when either side
        // is 0, so setup() must already have laid out the window.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // A relative path, resolved against the test run's working directory; mkdirs creates
        // target/screenshots when it is absent.
        File png = new File("target/screenshots/dashboard.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved: " + png.getAbsolutePath());
    }

    @Test
    public void editPhotoAsksPermissionThenPicksAndOpensTheEditor() throws Exception {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.btn_edit_photo).performClick();
        // Robolectric records requestPermissions as a started activity with this action, so the
        // permission request is seen here before any picker.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(dashboard).getNextStartedActivityForResult().intent.getAction());
        assertEquals(AppConstants.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, shadowOf(dashboard).getLastRequestedPermission().requestCode);

        Fixtures.grantStorage();
        // Empty arrays are passed, so the picker is expected to follow from the permission granted
        // just above, not from the result arrays.
        dashboard.onRequestPermissionsResult(AppConstants.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, new String[0], new int[0]);
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        String picture = Fixtures.writePicture("picked.jpg", Color.RED, 40, 30);
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));

        Intent editor = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picture, editor.getStringExtra("image_uri"));
    }

    /**
     * Walks the view tree depth first and appends the text of each non-empty TextView; buttons
     * count because they are TextViews. A view that is not VISIBLE ends the walk for its whole
     * subtree, so hidden labels never appear.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
