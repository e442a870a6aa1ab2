/*
 * When the process starts, builds a user-agent string from the system "http.agent" property plus
 * this package's version code and name, stores it through ImageUtils, and then configures the
 * shared Universal Image Loader singleton. Two helpers hand a single file to the platform media
 * scanner: scanAndRefreshMedia also broadcasts the URI the scanner returns, while scanFileQuietly
 * only logs it. Every failure is passed to ErrorReporter instead of being thrown, so startup goes
 * on even when one step fails.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.eldezo.piclabphotoeditor.CommonDataUtils.ErrorReporter;
import com.eldezo.piclabphotoeditor.CommonDataUtils.ImageUtils;

import java.io.File;

/**
 * Application.onCreate runs before any activity is created, so the configuration below is applied
 * before screens read the shared instance through ImageLoader.getInstance().
 */
public class MyApplication extends Application {

    /**
     * Starts as null, and nothing in this class assigns it.
     */
    public Bitmap bitmap = null;



    /**
     * Builds the loader configuration in two layers: default display options applied to every
     * load, then thread, cache and disk settings wrapped around them.
     */
    public void initImageLoader() {
        try {
            // Passing true prefers the external cache directory and falls back to internal storage
            // when external storage is not available.
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
            System.out.println("RobincacheDir:" + cacheDir.getAbsolutePath());

            // Images are cached both in memory and on disk, rotated according to their EXIF
            // orientation, decoded at 4 bytes per pixel (ARGB_8888), and scaled down to the exact
            // target size.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            // Priority 3 is below Thread.NORM_PRIORITY (5), so loader threads give way to the UI.
            // Only one decoded size per URI is kept in memory, weak references let the garbage
            // collector reclaim those bitmaps, and the disk cache has no size limit.
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                    .defaultDisplayImageOptions(defaultOptions)
                    .build();

            // The library ignores a second init call on the singleton and only logs a warning, so
            // this has effect only the first time.
            ImageLoader.getInstance().init(configuration);
        } catch (Exception error) {
            ErrorReporter.reportError(error);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // For version code 12 and version name "1.2", this produces "(12;1.2)".
            String userAgent = "(" +
                    getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode
                    + ";" +
                    getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName
                    + ")";
            // The system agent is placed before the version part; if the property is unset, Java
            // string concatenation writes "null" in its place.
            userAgent = System.getProperty("http.agent") + userAgent;
            ImageUtils.saveString(getApplicationContext(), "USER_AGENT", userAgent);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.reportError(e);
        }
        // Runs outside the try block, so the image loader is configured whether or not the
        // user-agent step succeeded.
        initImageLoader();
    }


    /**
     * Asks the scanner to index one file. The callback runs later, after this method has returned,
     * so exceptions inside it can only be reported and never reach the caller. A null file throws
     * at getAbsolutePath, and that error is caught and reported by the outer handler. Passing null
     * for the MIME types lets the scanner infer the type from the file extension.
     */
    public void scanAndRefreshMedia(File imageFilePath) {
        try {
            // path or uri may be null when the scan does not succeed. With a null uri, no broadcast
            // happens.
            MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{imageFilePath.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    // This message prints every time the callback runs, even when the scan
                    // produced no path or URI.
                    System.out.println("RobinGallery Refreshed Successfully");

                    try {
                        if (path != null) {
                            System.out.println("RobinGallery Refreshed path:" + path);
                        }
                        if (uri != null) {
                            System.out.println("RobinGallery Refreshed uri:" + uri);

                            try {
                                // Apps are not allowed to send ACTION_MEDIA_MOUNTED starting with
                                // KitKat, so newer devices get a scan request for the single URI,
                                // and the mounted broadcast is used only on older versions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        intent.setData(uri);
                                        getApplicationContext().sendBroadcast(intent);
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception error) {
                                            ErrorReporter.reportError(error);
                                        }
                                    }

                                } else {
                                    try {
                                        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception error) {
                                            ErrorReporter.reportError(error);
                                        }
                                    }
                                }
                            } catch (Exception error) {
                                ErrorReporter.reportError(error);
                            }
                        }
                    } catch (Exception error) {
                        ErrorReporter.reportError(error);
                    }
                }
            });
        } catch (Exception error) {
            ErrorReporter.reportError(error);
        }
    }

    /**
     * Only scans and logs the result; unlike scanAndRefreshMedia, it sends no broadcast.
     */
    public void scanFileQuietly(File file) {
        try {
            // A null file fails at getAbsolutePath, and the outer catch reports that error.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    System.out.println("RobinGallery Refreshed Successfully");
                    try {
                        if (uri != null) {
                            System.out.println("RobinGallery Refreshed uri:" + uri);
                        }
                        if (path != null) {
                            System.out.println("RobinGallery Refreshed path:" + path);
                        }
                    } catch (Exception error) {
                        ErrorReporter.reportError(error);
                    }
                }
            });
        } catch (Exception error) {
            ErrorReporter.reportError(error);
        }
    }
}
