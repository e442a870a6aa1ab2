/*
 * Lists every entry of the "Photo Lab Editor" folder on external storage in a three-column grid.
 * Tapping an item opens a full-screen swipeable dialog, where the image showing can be shared, set
 * as wallpaper, or deleted after a confirmation step. onCreate inflates the layout, records the
 * activity, fetches the image loader and calls initViews, which starts loadImages; loadImages
 * fills imagePaths and then builds the adapter. The grid adapter, the pager adapter and the delete
 * action all use that same list, and positions from the pager index into it, so it has to stay in
 * step with what is on screen.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldezo.piclabphotoeditor.CommonDataUtils.ErrorReporter;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter.GalleryAdapter;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter.ImagePagerAdapter;
import com.eldezo.piclabphotoeditor.R;
import com.eldezo.piclabphotoeditor.android.dialog.AlertHelper;
import com.eldezo.piclabphotoeditor.android.progressview.ProgressIndicator;
import com.eldezo.piclabphotoeditor.ads.AdsHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * handler, hasStoragePermission and getActivity are not declared here; they come from
 * StoragePermissionActivity.
 */
public class MyGallaryActivity extends StoragePermissionActivity {


    /**
     * Assigned in onCreate before initViews runs. Every helper that uses it depends on that order.
     */
    private Activity activity;

    /**
     * Passed as the tag with each error report from showProgress.
     */
    private String tag = getClass().getSimpleName();

    private AlertHelper alertHelper = new AlertHelper();

    private RecyclerView recyclerView;

    private GalleryAdapter adapter;

    ImageLoader imageLoader;
    ImageView backButton;

    LinearLayout adLayout;

    /**
     * A single shared list: it is cleared and refilled in place, and entries are removed by index
     * when an image is deleted.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * Created the first time it is shown and then reused.
     */
    ProgressIndicator progressView;


    /**
     * Obtains the shared image loader instance.
     */
    private void initImageLoader() {
        try {
            // Fetches the singleton that MyApplication configured at startup. This line does not
            // configure it.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception error) {
            ErrorReporter.printError(error);
        }
    }

    /**
     * Must run after setContentView so the views can be found, and after activity is assigned
     * because the layout manager uses it.
     */
    private void initViews() {

        backButton=(ImageView)findViewById(R.id.img_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adLayout = (LinearLayout) findViewById(R.id.adLayouts);

        if(AdsHelper.isAdsEnabled(getApplicationContext()))
        {
            AdsHelper.loadBannerAd(getApplicationContext(),adLayout);

        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewGalleryPhoto);
        // Three images per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Loading starts last because the posted work attaches the adapter to recyclerView, which
        // has to be set up by this point.
        loadImages();
    }

    private void setupAdapter() {
        // Each call creates a new adapter and replaces the previous one, so every reload rebuilds
        // the grid.
        adapter = new GalleryAdapter(activity, imagePaths, imageLoader);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The interstitial is requested before the preview opens, and only when ads are
                // enabled.
                if(AdsHelper.isAdsEnabled(getApplicationContext()))
                {
                    AdsHelper.showInterstitialAd(getApplicationContext());
                }
                showFullscreenPreview(position);
            }
        });

    }

    /**
     * Shows the progress indicator right away. The scan itself is posted to handler, so the list
     * is only filled and bound once that runnable runs.
     */
    public void loadImages() {

            showProgress(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing first means a repeated load does not add duplicate entries.
                    imagePaths.clear();
                    // Without permission the list stays empty, but the adapter is still set up, so
                    // the grid appears empty.
                    if (hasStoragePermission()) {
                        File root = Environment.getExternalStorageDirectory();
                        // With a storage root of "/storage/emulated/0", the folder is
                        // "/storage/emulated/0/Photo Lab Editor".
                        File file = new File(root.getAbsolutePath() + "/Photo Lab Editor");
                        // File.list returns null if the folder is missing or cannot be read. Every
                        // entry it returns is added, including subfolders, and File.list does not
                        // guarantee any order.
                        String[] fileNames = file.list();
                        if (fileNames != null && fileNames.length > 0) {
                            for (int i = 0; i < fileNames.length; i++) {
                                // Concatenating the File uses its path, so an entry "a.jpg"
                                // becomes ".../Photo Lab Editor/a.jpg".
                                String path = file + "/" + fileNames[i];

                                imagePaths.add(path);
                            }
                        }
                    }
                    // The progress indicator is hidden before the adapter is bound, and this
                    // happens on both the empty path and the filled path.
                    showProgress(false);
                    setupAdapter();
                }
            });

    }

    /**
     * true creates the indicator if needed and starts it; false stops it only if it exists, so
     * calling with false first does nothing. If reporting an error fails, the second error is
     * reported once, and a failure in that call propagates.
     */
    private void showProgress(final boolean shouldShow) {
        if (shouldShow) {
            try {
                if (progressView == null) {
                    progressView = new ProgressIndicator(getActivity());
                }
                progressView.setColor(Color.parseColor("#D32F2F"));
                progressView.run();
            } catch (Exception error) {
                try {
                    ErrorReporter.reportError(getActivity(), tag, error);
                } catch (Exception error_) {
                    ErrorReporter.reportError(getActivity(), tag, error_);
                }
            }
        } else {
            try {
                if (progressView != null) {
                    progressView.stop();
                }
            } catch (Exception error) {
                try {
                    ErrorReporter.reportError(getActivity(), tag, error);
                } catch (Exception error_) {
                    ErrorReporter.reportError(getActivity(), tag, error_);
                }
            }
        }
    }

    private void setAsWallpaper(String path) {

        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The file is decoded at full resolution with no sampling, so a 4000×3000 photo takes
            // 4000 × 3000 × 4 = 48,000,000 bytes.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A listed entry that is not a picture (a subfolder, say) decodes to null.
            if (bitmap == null) {
                return;
            }
            myWallpaperManager.setBitmap(bitmap);
            // On a 1080×1920 screen this suggests 540×960.
            myWallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
            Toast.makeText(activity, "Wallpaper Set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens a dialog that fills the screen, with a pager starting at the tapped position. The
     * share, wallpaper and delete actions all read the pager's current item rather than position,
     * so they follow any swipes the user has made.
     */
    private void showFullscreenPreview(final int position) {
        final Dialog imageDialog = new Dialog(activity);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Both window calls come before setContentView, which is the required order for requesting
        // a window feature.
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageDialog.setContentView(R.layout.item_album_fullscreen);
        // Sizing the window to the display metrics after setting the content makes the dialog fill
        // the screen.
        imageDialog.getWindow().setLayout(width, height);
        imageDialog.setCanceledOnTouchOutside(true);

        final ViewPager pager = (ViewPager) imageDialog.findViewById(R.id.viewPager);
        pager.setAdapter(new ImagePagerAdapter(activity, imagePaths));
        // setCurrentItem has an effect only once the adapter is in place, which is why it follows
        // setAdapter.
        pager.setCurrentItem(position);

        final LinearLayout nativeAdLayout = (LinearLayout)imageDialog.findViewById(R.id.ll_native);
        if(AdsHelper.isAdsEnabled(getApplicationContext())) {
            AdsHelper.loadNativeAd(getApplicationContext(), nativeAdLayout);

        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each page selection clears the container and requests a new native ad.
                nativeAdLayout.removeAllViews();
                AdsHelper.loadNativeAd(getApplicationContext(),nativeAdLayout);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ImageView delete = (ImageView) imageDialog.findViewById(R.id.imgDelete);
        ImageView share = (ImageView) imageDialog.findViewById(R.id.imgShare);
        ImageView setAs = (ImageView) imageDialog.findViewById(R.id.imgSetAs);


        ImageView display = (ImageView) imageDialog.findViewById(R.id.imgDisplay);
        // This view always shows the image that was tapped; swiping changes only the pager.
        display.setImageURI(Uri.parse(imagePaths.get(position)));

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = pager.getCurrentItem();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                // The text is the app name followed by a store link built from the package name.
                i.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(currentPosition))));
                activity.startActivity(Intent.createChooser(i, "Share Image using"));
                imageDialog.dismiss();
            }
        });
        setAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = pager.getCurrentItem();
                setAsWallpaper(imagePaths.get(currentPosition));
                imageDialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured when delete is tapped, so the confirmation acts on that page even if
                // the pager changes afterwards.
                final int currentPosition = pager.getCurrentItem();
                final Dialog deleteDialog = new Dialog(activity);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.item_album_delete_confirmation);
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                deleteDialog.setCanceledOnTouchOutside(true);

                TextView yes = (TextView) deleteDialog.findViewById(R.id.delete_yes);
                TextView no = (TextView) deleteDialog.findViewById(R.id.delete_no);

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File imageFile = new File(imagePaths.get(currentPosition));
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        // Because currentPosition is an int, this calls remove(int) and drops the
                        // entry at that index; it does not remove a matching object.
                        imagePaths.remove(currentPosition);
                        // The broadcast lets the media index drop the deleted file.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
                        // The adapter holds the same list, so it sees the removal; refresh tells
                        // it to redraw.
                        adapter.refresh();
                        if (imagePaths.size() == 0) {
                            Toast.makeText(activity, "No Image Found..", Toast.LENGTH_SHORT).show();
                        }
                        deleteDialog.dismiss();
                        // The preview is closed as well, so its pager is never shown with an index
                        // past the end of the shortened list.
                        imageDialog.dismiss();

                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();

            }
        });

        imageDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);

        activity = this;

        // The loader is fetched before initViews, because setupAdapter passes it to the adapter.
        initImageLoader();
        initViews();
    }
}
