package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.eldezo.piclabphotoeditor.R;
import com.eldezo.piclabphotoeditor.CommonDataUtils.AppConstants;
import com.eldezo.piclabphotoeditor.CommonDataUtils.AppLog;
import com.eldezo.piclabphotoeditor.CommonDataUtils.BitmapLoader;
import com.eldezo.piclabphotoeditor.CommonDataUtils.FileUriResolver;
import com.eldezo.piclabphotoeditor.CommonDataUtils.ImageUtils;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.Magicbursh.BrushHelper;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.Magicbursh.OverlayBrushView;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter.BackgroundAdapter;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter.OutlineAdapter;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter.PatternAdapter;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.adapter.StickerGridAdapter;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.brush.BrushEffectsAdapter;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.sticker.StickerView;
import com.eldezo.piclabphotoeditor.ads.AdsHelper;
import com.eldezo.piclabphotoeditor.android.dialog.AlertHelper;
import com.eldezo.piclabphotoeditor.android.model.SelectableItem;
import com.eldezo.piclabphotoeditor.android.progressview.ProgressIndicator;
import com.eldezo.piclabphotoeditor.android.touch.TouchListener;
import com.eldezo.piclabphotoeditor.android.touch.TouchListenerWrapper;
import com.eldezo.piclabphotoeditor.config.StickerConfig;
import com.eldezo.piclabphotoeditor.hlistview.widget.HListAdapterView;
import com.eldezo.piclabphotoeditor.hlistview.widget.HListView;
import com.eldezo.piclabphotoeditor.prefs.CacheFlagStore;
import com.eldezo.piclabphotoeditor.prefs.PrefsStore;
import com.eldezo.piclabphotoeditor.stickers.Emoji10Fetcher;
import com.eldezo.piclabphotoeditor.stickers.Emoji11Fetcher;
import com.eldezo.piclabphotoeditor.stickers.Emoji4Fetcher;
import com.eldezo.piclabphotoeditor.stickers.Emoji5Fetcher;
import com.eldezo.piclabphotoeditor.stickers.Emoji6Fetcher;
import com.eldezo.piclabphotoeditor.stickers.Emoji7Fetcher;
import com.eldezo.piclabphotoeditor.stickers.Emoji8Fetcher;
import com.eldezo.piclabphotoeditor.stickers.Emoji9Fetcher;
import com.eldezo.piclabphotoeditor.stickers.Set1Images;
import com.eldezo.piclabphotoeditor.stickers.Set2Images;
import com.eldezo.piclabphotoeditor.stickers.Set3Images;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AdBaseActivity implements com.google.android.gms.ads.reward.RewardedVideoAdListener {

    /**
     * Assigned this activity in onCreate, giving static access to the running editor.
     */
    public static Activity instance;
    /**
     * Remote URLs of the sticker category being downloaded. Each onEmojiNResponse copies them from
     * the PrefsStore list, and downloadNextImage walks them with downloadIndex, one DownloadTask
     * per entry.
     */
    public static String[] currentImagePaths;
    /**
     * Folders under external storage for the downloadable sticker categories. Each is rebuilt and
     * created with mkdirs when its category is clicked in the sticker dialog, and the static field
     * keeps the last value built.
     */
    private static File emoji4Dir;
    private static File emoji5Dir;
    private static File emoji6Dir;
    private static File emoji7Dir;
    private static File emoji8Dir;
    private static File emoji9Dir;
    private static File emoji10Dir;
    private static File emoji11Dir;
    /**
     * The 'message' string of every post in the background API reply. parseBackgroundResponse
     * sizes it to the whole posts array, so entries past the unlocked limit stay null when the
     * loop stops early.
     */
    public static String[] emojiMessages;
    /**
     * Set to this activity in onCreate; loadLocalStickers uses it as the Toast context when a
     * category folder turns out to be empty.
     */
    public static Activity appActivity;
    /**
     * Destroyed in onDestroy when it has been set.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Endpoint read by fetchBackgrounds; its reply is a JSON object whose 'posts' array carries
     * one background URL per 'message' field, parsed by parseBackgroundResponse.
     */
    public static String backgroundApiUrl = "http://stickers-api.example/admin_api/api%20sitker/bg/api/api.php";
    public static String borderApiUrl = "http://stickers-api.example/admin_api/api%20sitker/border/api/api.php";
    /**
     * One endpoint per downloadable sticker category. Each is read only by its fetchEmojiN method,
     * and the reply is parsed by the matching EmojiNFetcher before the stored file list is read
     * back from PrefsStore.
     */
    private static final String emoji4ApiUrl = "http://stickers-api.example/admin_api/api%20sitker/emoji4/api/api.php";
    private static final String emoji5ApiUrl = "http://stickers-api.example/admin_api/api%20sitker/emoji5/api/api.php";
    private static final String emoji6ApiUrl = "http://stickers-api.example/admin_api/api%20sitker/emoji6/api/api.php";
    private static final String emoji7ApiUrl = "http://stickers-api.example/admin_api/api%20sitker/emoji7/api/api.php";
    private static final String emoji8ApiUrl = "http://stickers-api.example/admin_api/api%20sitker/emoji8/api/api.php";
    private static final String emoji9ApiUrl = "http://stickers-api.example/admin_api/api%20sitker/emoji9/api/api.php";
    private static final String emoji10ApiUrl = "http://stickers-api.example/admin_api/api%20sitker/emoji10/api/api.php";
    private static final String emoji11ApiUrl = "http://stickers-api.example/admin_api/api%20sitker/emoji0/api/api.php";
    /**
     * Value compared against the stored source settings. parseBackgroundResponse stores it for
     * backgrounds after a parse that yields entries, and a match lets the offline branches reuse
     * saved data instead of warning about the connection.
     */
    private static final String OFFLINE = "Offline";

    /**
     * Category icons inside the sticker dialog, assigned only in showStickerDialog. Each switches
     * to its cat_N drawable once its category is unlocked, fetched, or marked Offline.
     */
    ImageView download5Button;
    ImageView download6Button;
    ImageView download7Button;
    ImageView download8Button;
    ImageView download9Button;
    ImageView download10Button;
    ImageView download11Button;
    /**
     * Banner container; initViews loads a banner into it only when a network is available at
     * startup.
     */
    public RelativeLayout adContainer;
    /**
     * Shared image loader created in initAds. The four list adapters, the sticker grid adapter and
     * every load*Image helper receive it, so initAds has to run before initViews.
     */
    ImageLoader imageLoader;
    ImageView saveButton;
    /**
     * Layer holding the StickerView overlays above the photo; stickerViews tracks the same views
     * so deletes can remove them from both.
     */
    RelativeLayout stickerEditLayer;
    LinearLayout colorDoneButton;
    LinearLayout patternDoneButton;
    LinearLayout outlineDoneButton;
    LinearLayout effectsPanel;
    LinearLayout patternToolButton;
    LinearLayout stickerToolButton;
    LinearLayout textToolButton;
    LinearLayout outlineToolButton;
    LinearLayout pickImageButton;
    LinearLayout paintToolButton;
    LinearLayout flipButton;
    LinearLayout rotateButton;
    LinearLayout colorToolButton;
    /**
     * Position in currentImagePaths of the next file to fetch. Each category click resets it to 0,
     * DownloadTask names the saved file after it (0.png, 1.png, ...), and onDownloadFinished
     * increments it.
     */
    int downloadIndex;
    DownloadTask downloadTask;
    String currentDownloadUrl;
    /**
     * Folder of the sticker category clicked last. The download loop writes into it, and
     * loadLocalStickers lists it once the loop ends.
     */
    File currentDir;
    /**
     * File resolved from the gallery pick (request 292); loadPickedImage loads it only if it
     * exists.
     */
    File pickedFile;
    /**
     * Path of the source photo. It comes from the 'image_uri' intent extra, is replaced by each
     * gallery pick, and is handed to CropActivity.
     */
    private String imagePath;
    private String backgroundUri;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardAd;
    LinearLayout cropToolButton;
    LinearLayout blurToolButton;
    LinearLayout effectsToolButton;
    LinearLayout extraToolButton;
    LinearLayout colorPickerButton;
    /**
     * Created on the first show request in toggleProgressDialog and reused afterwards.
     */
    ProgressIndicator progressIndicator;
    /** Shared by the background and sticker requests; stopped in onDestroy. */
    RequestQueue requestQueue;
    private View blurPanel;
    private LinearLayout blurDoneButton;
    private SeekBar blurSeekBar;
    /**
     * Save-or-discard prompt shown by back when edits exist; dismissSaveDialog releases it before
     * a new one is built.
     */
    private android.support.v7.app.AlertDialog saveChangesDialog;
    /**
     * Holds either the locked-category prompt or the post-video prompt. Both share this field so
     * dismissCloseDialog closes whichever one is open.
     */
    private android.support.v7.app.AlertDialog rewardDialog;
    /**
     * Sticker currently in edit mode. setActiveSticker and the onEdit callback move edit mode
     * here, and clearStickerEdit turns it off without clearing the reference.
     */
    private StickerView activeSticker;
    private Dialog stickerDialog;
    /**
     * Recreated every time the sticker dialog opens. The category handlers and emoji responses
     * push item lists into it, so they rely on the dialog having been shown.
     */
    private StickerGridAdapter stickerAdapter;
    /**
     * Tells onRewarded what the finished video unlocks. The locked category prompts set 'emoji_4'
     * through 'emoji_11'; the other branches test 'background', 'outerline', 'color' and
     * 'MagicBrush'.
     */
    private String pendingRewardAction;
    private FrameLayout canvasFrame;
    /**
     * Bottom layer of canvasFrame. It shows the photo and background copies, and flip, rotate and
     * filter results are applied to this view.
     */
    private ImageView backImageView;
    /**
     * Top layer of canvasFrame. It shows the border frame chosen in the outline list and is tinted
     * through applyFrontColorFilter.
     */
    private ImageView frontImageView;
    private BrushHelper brushHelper;
    private OverlayBrushView brushOverlay;
    private View colorListPanel;
    private View backListPanel;
    private View outlinePanel;
    private HListView patternListView;
    private PatternAdapter patternAdapter;
    private HListView backgroundListView;
    private BackgroundAdapter backgroundAdapter;
    private LinearLayout magicBrushDeleteButton;
    private LinearLayout magicBrushUndoButton;
    private LinearLayout magicBrushDoneButton;
    private LinearLayout brushEffectsPanel;
    private HListView brushEffectsListView;
    private BrushEffectsAdapter brushEffectsAdapter;
    private HListView outlineListView;
    private OutlineAdapter outlineAdapter;
    private Bitmap backgroundBitmap;
    /**
     * Unfiltered photo set by setEditedImage. ImageFilterTask reads it in both branches, so
     * filters are applied to the original rather than stacked on a previous result.
     */
    private Bitmap editedBitmap;
    /**
     * Last filter result, or editedBitmap itself after a new photo or filter position 0.
     */
    private Bitmap filteredBitmap;
    private jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter gpuFilter;
    private jp.co.cyberagent.android.gpuimage.GPUImage gpuImage;
    int sdkVersion;
    ImageView download4Button;
    private String logTag = getClass().getSimpleName();
    private AlertHelper alertHelper = new AlertHelper();
    private JSONArray emojiPosts = null;
    /**
     * Changed to 'reward' by onRewarded; onRewardedVideoAdClosed shows the close prompt only while
     * it holds another value.
     */
    private String dialogType = "dialog";
    private int selectedColor = Color.WHITE;
    /**
     * Asset URIs for the outline list, filled by loadBorders with f1.png first.
     */
    private ArrayList<String> borderUrls = new ArrayList<>();
    /**
     * Set after the first border scan, so reopening the outline panel reuses borderUrls.
     */
    private boolean bordersLoaded = false;
    /**
     * Backing list for backgroundAdapter: backgroundUri, then the unlocked colors, then an
     * optional add tile.
     */
    private ArrayList<String> colorItems = new ArrayList<>();
    /**
     * Guards the color list build. It is cleared whenever a new photo is copied in, so the list is
     * rebuilt with the new backgroundUri as its first tile.
     */
    private boolean backgroundsLoaded = false;
    /**
     * Backing list for patternAdapter: backgroundUri first, then background URLs from the API or
     * from the saved list.
     */
    private ArrayList<String> stickerUrls = new ArrayList<>();
    /**
     * Guards the pattern list build. The Volley error callback clears it, so a failed request is
     * retried the next time the pattern tool is tapped.
     */
    private boolean stickersLoaded = false;
    /**
     * All 27 magic-brush thumbnail assets; visibleBrushThumbUrls holds the prefix allowed by the
     * brush limit plus an add tile.
     */
    private ArrayList<String> brushThumbUrls = new ArrayList<>();
    private ArrayList<String> visibleBrushThumbUrls = new ArrayList<>();
    private boolean startupDone = false;

    /**
     * Shared by the outline tool and its done button; the clicked view decides the branch.
     */
    View.OnClickListener bottomToolsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The asset scan for borders runs once; bordersLoaded skips it on later opens.
            if (v == outlineToolButton) {
                clearStickerEdit();
                try {
                    if (!bordersLoaded) {
                        showInterstitialOnce();
                        clearStickerEdit();
                        hideAllViews(outlineDoneButton);
                        try {
                            if (!bordersLoaded) {
                                loadBorders();
                                bordersLoaded = true;
                            }
                        } catch (Exception e) {
                            AppLog.error(e);
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(e);
                }
                // Other panels are hidden and the outline panel is faded in. A second tap on the
                // tool shows it again rather than toggling it closed, unlike the color and pattern
                // tools.
                hideAllViews(outlinePanel);
                showView(outlinePanel);
            } else if (v == outlineDoneButton && outlinePanel.getVisibility() == View.VISIBLE) {
                hideView(outlinePanel);
            }
        }
    };

    /**
     * Item clicks for the outline list; the parent check keeps other lists out if they ever share
     * this listener.
     */
    HListAdapterView.OnItemClickListener gridItemClick = new HListAdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(HListAdapterView<?> parent, View view, int position, long id) {
            if (parent == outlineListView) {
                // The add tile is a placeholder, not a border; tapping it only warns when there is
                // no network.
                if (borderUrls.get(position).equals("assets://addImage/add.png")) {
                    if (!AdsHelper.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(MainActivity.this, "Required Internet Connction..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A real border counts as an edit and is loaded into the front layer with its
                    // cached copies purged first.
                    hasUnsavedChanges = true;
                    loadFrontImage(outlineAdapter.getPath(position));
                }
            }
        }
    };

    /**
     * Opens the blur panel after hiding every other panel; its done button hides the panel again.
     */
    View.OnClickListener blurToolClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == blurToolButton) {
                showInterstitialOnce();
                clearStickerEdit();
                hideAllViews(null);
                showView(blurPanel);
            } else if (v == blurDoneButton && blurPanel.getVisibility() == View.VISIBLE) {
                hideView(blurPanel);
            }
        }
    };

    /**
     * Sends the private foreground copy to EffectsActivity under request 999. If that file was
     * never written, for example because the first decode failed, nothing opens.
     */
    View.OnClickListener effectsToolClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == effectsToolButton) {
                clearStickerEdit();
                hideAllViews(null);
                try {
                    File file = new File(getFilesDir(), foregroundFileName);
                    if (file.exists()) {
                        Intent intent = new Intent(getActivity(), EffectsActivity.class);
                        intent.putExtra("image_uri", file.getAbsolutePath());
                        // The chosen position comes back as 'effect_position' and is applied by
                        // ImageFilterTask in onActivityResult.
                        startActivityForResult(intent, 999);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * TextActivity answers request 444 with a rendered image path under 'text_path', which
     * onActivityResult turns into a sticker.
     */
    View.OnClickListener textToolClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == textToolButton) {
                clearStickerEdit();
                hideAllViews(null);
                Intent intent = new Intent(getApplicationContext(), TextActivity.class);
                startActivityForResult(intent, 444);
            }
        }
    };

    /**
     * PaintActivity answers request 777 with 'paint_path', which becomes a sticker the same way as
     * text.
     */
    View.OnClickListener paintToolClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == paintToolButton) {
                clearStickerEdit();
                hideAllViews(null);
                Intent intent = new Intent(getActivity(), PaintActivity.class);
                startActivityForResult(intent, 777);
            }
        }
    };

    /**
     * Goes through requestImagePick, which asks for storage permission first when needed; the pick
     * comes back as request 292.
     */
    View.OnClickListener pickImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == pickImageButton) {
                try {
                    clearStickerEdit();
                    hideAllViews(null);
                    requestImagePick();
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }
        }
    };

    /**
     * CropActivity receives imagePath, the source file rather than the private copy, and answers
     * request 393 with 'cropp_path'.
     */
    View.OnClickListener cropClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cropToolButton) {
                clearStickerEdit();
                hideAllViews(null);
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    AdsHelper.showInterstitial(getApplicationContext());
                }
                Intent intent = new Intent(getActivity(), CropActivity.class);
                intent.putExtra("image_uri", imagePath);
                intent.putExtra("mainActivity", "mainActivity");
                startActivityForResult(intent, 393);
            }
        }
    };

    /**
     * Mirrors horizontally (direction 2) whatever the back view shows, so a filtered result is
     * mirrored too.
     */
    View.OnClickListener flipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == flipButton) {
                showInterstitialOnce();
                clearStickerEdit();
                hideAllViews(null);
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    AdsHelper.showInterstitial(getApplicationContext());
                }
                // The result replaces only the view's bitmap; editedBitmap keeps the unmirrored
                // photo, so the next filter starts from it.
                Bitmap bitmap = ((BitmapDrawable) backImageView.getDrawable()).getBitmap();
                backImageView.setImageBitmap(mirrorBitmap(bitmap, 2));
            }
        }
    };

    /**
     * Rotates the back view itself, not its bitmap, by 90 degrees per tap. The stored rotation
     * keeps growing: after five taps it reads 450, which draws like 90.
     */
    View.OnClickListener rotateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == rotateButton) {
                showInterstitialOnce();
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    AdsHelper.showFullScreenAd(getApplicationContext());
                }
                clearStickerEdit();
                hideAllViews(null);
                backImageView.setRotation(backImageView.getRotation() + 90.0f);
            }
        }
    };

    /**
     * Set by any edit: stickers, borders, touches on the photo, a new photo. onBackPressed asks to
     * save only while it is true, and SaveImageTask clears it after a successful save.
     */
    boolean hasUnsavedChanges = false;

    /**
     * Shared by the color tool, the pattern tool and both of their done buttons.
     */
    View.OnClickListener panelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == colorToolButton) {
                showInterstitialOnce();
                clearStickerEdit();
                hideAllViews(colorListPanel);
                try {
                    // Colors are built once per photo; copying in a new photo clears
                    // backgroundsLoaded so the list is rebuilt.
                    if (!backgroundsLoaded) {
                        getWindow().getDecorView().setSystemUiVisibility(5894);
                        loadBackgrounds();
                        backgroundsLoaded = true;
                    }
                } catch (Exception e) {
                    AppLog.error(e);
                }
                // Tapping the tool again closes the panel, because the visibility check toggles
                // it.
                if (colorListPanel.getVisibility() == View.VISIBLE) {
                    hideView(colorListPanel);
                } else {
                    showView(colorListPanel);
                }
            } else if (v == patternToolButton) {
                showInterstitialOnce();
                clearStickerEdit();
                hideAllViews(backListPanel);
                try {
                    // First open has three outcomes. Online, it fetches from the API. Offline with
                    // a stored Offline source, it reuses the saved list. Otherwise it warns and
                    // leaves the flag false, so the next tap tries again.
                    if (!stickersLoaded) {
                        getWindow().getDecorView().setSystemUiVisibility(5894);
                        if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                            // The flag is set as soon as the request is queued; the error listener
                            // sets it back to false.
                            fetchBackgrounds();
                            stickersLoaded = true;
                        } else if (PrefsStore.getBackgroundSource(getApplicationContext()).equals(OFFLINE)) {
                            loadOfflineStickers();
                            stickersLoaded = true;
                        } else {
                            Toast.makeText(MainActivity.this, "Required Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(e);
                }
                // Same toggle as the color tool: a visible panel is hidden, a hidden one is faded
                // in.
                if (backListPanel.getVisibility() == View.VISIBLE) {
                    hideView(backListPanel);
                } else {
                    showView(backListPanel);
                }
            } else if (v == patternDoneButton) {
                if (backListPanel.getVisibility() == View.VISIBLE) {
                    hideView(backListPanel);
                }
            } else if (v == colorDoneButton && colorListPanel.getVisibility() == View.VISIBLE) {
                hideView(colorListPanel);
            }
        }
    };

    /**
     * SaveImageTask(true, false) saves and then opens ShareActivity instead of finishing.
     */
    View.OnClickListener saveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == saveButton) {
                try {
                    // The active sticker leaves edit mode and all panels start hiding before
                    // canvasFrame is rendered.
                    clearStickerEdit();
                    hideAllViews(null);
                    new SaveImageTask(true, false).execute(canvasFrame);
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }
        }
    };

    /**
     * Output settings passed to ImageUtils.saveImage.
     */
    private int jpegQuality = 100;
    private String imageFormat = "jpg";
    /**
     * The name is computed once when the activity is created (seconds since the epoch), so every
     * save from this instance passes the same name.
     */
    private String outputFileName = "Potrait Mode Camera_" + System.currentTimeMillis() / 1000L;

    /**
     * Opens the sticker picker dialog after hiding panels and reapplying the full-screen flags.
     */
    View.OnClickListener stickerToolClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == stickerToolButton) {
                showAdsOnEvent();
                clearStickerEdit();
                hideAllViews(null);
                getWindow().getDecorView().setSystemUiVisibility(5894);
                showStickerDialog(MainActivity.this);
            }
        }
    };

    /**
     * One list per sticker category. SelectableItem.isSelected holds the user's choice until
     * addSelectedStickers collects and clears it.
     */
    ArrayList<SelectableItem> cameraStickerItems = new ArrayList<>();
    ArrayList<SelectableItem> imageStickerItems = new ArrayList<>();
    ArrayList<SelectableItem> paintStickerItems = new ArrayList<>();
    ArrayList<SelectableItem> emoji4Items = new ArrayList<>();
    ArrayList<SelectableItem> emoji5Items = new ArrayList<>();
    ArrayList<SelectableItem> emoji6Items = new ArrayList<>();
    ArrayList<SelectableItem> emoji7Items = new ArrayList<>();
    ArrayList<SelectableItem> emoji8Items = new ArrayList<>();
    ArrayList<SelectableItem> emoji9Items = new ArrayList<>();
    ArrayList<SelectableItem> emoji10Items = new ArrayList<>();
    ArrayList<SelectableItem> emoji11Items = new ArrayList<>();
    /**
     * Scratch list rebuilt by every addSelectedStickers call.
     */
    ArrayList<SelectableItem> selectedStickerItems = new ArrayList<>();
    /**
     * Mirrors the children of stickerEditLayer; a sticker's delete callback removes it from both.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * Attached to the back view through TouchListenerWrapper in setEditedImage. A touch down
     * counts as an edit and ends sticker edit mode.
     */
    TouchListener editTouchListener = new TouchListener() {
        @Override
        public void onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hasUnsavedChanges = true;
                clearStickerEdit();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
        }
    };

    private int filterPreset = 1;
    /**
     * Asset paths lookup0 to lookup20, filled by loadLookupFilters. ImageFilterTask maps effect
     * position p to entry p - 1, and position 0 means no filter.
     */
    private ArrayList<String> lookupFilterPaths = new ArrayList<>();
    /**
     * Names of the two private copies in getFilesDir(). Each new photo or crop deletes and
     * rewrites both, and the effects tool reads the foreground one.
     */
    public String backgroundFileName = "background.jpg";
    public String foregroundFileName = "forground.jpg";

    /**
     * Called from onRewardedVideoAdLoaded; the isLoaded check keeps show from running without a
     * loaded ad.
     */
    private void showRewardAd() {
        if (rewardAd.isLoaded()) {
            rewardAd.show();
        }
    }

    private void registerUpdateReceiver() {
        try {
            String updateAction = getActivity().getPackageName() + ".UPDATE_ACTION";
            IntentFilter updateFilter = new IntentFilter();
            updateFilter.addAction(updateAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after a video is closed without a reward. Its action area and its close icon both just
     * dismiss it.
     */
    private void showCloseDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View layout = getActivity().getLayoutInflater().inflate(R.layout.close_video_layout, null);
        builder.setView(layout);
        ((RelativeLayout) layout.findViewById(R.id.rl_see)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCloseDialog();
            }
        });
        ((ImageView) layout.findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCloseDialog();
            }
        });
        rewardDialog = builder.create();
        rewardDialog.show();
        int accentColor = Color.parseColor(ImageUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#D32F2F"));
        rewardDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
        rewardDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
    }

    /**
     * Initialises the shared image loader with the default configuration; a failure is only
     * logged, leaving imageLoader as returned by getInstance.
     */
    private void initAds() {
        try {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Binds views and listeners, then copies the photo at imagePath into the two private files and
     * loads both layers from them.
     */
    private void initViews() {
        adContainer = (RelativeLayout) findViewById(R.id.rl_google);
        if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
            // The banner is requested only when a network is available at this moment; nothing
            // retries it later.
            AdsHelper.loadBanner(this, adContainer);
        }
        effectsPanel = (LinearLayout) findViewById(R.id.effects_hor);
        saveButton = (ImageView) findViewById(R.id.imagesave);
        saveButton.setOnClickListener(saveClick);
        colorListPanel = findViewById(R.id.viewColorList);
        // Panels start GONE. showView and hideView fade alpha and switch visibility only at the
        // end of the 100 ms animation.
        colorListPanel.setVisibility(View.GONE);
        backListPanel = findViewById(R.id.viewBackList);
        backListPanel.setVisibility(View.GONE);
        patternToolButton = (LinearLayout) findViewById(R.id.lay1);
        patternToolButton.setOnClickListener(panelClick);
        colorToolButton = (LinearLayout) findViewById(R.id.lay10);
        colorToolButton.setOnClickListener(panelClick);
        colorDoneButton = (LinearLayout) findViewById(R.id.lycolordone);
        colorDoneButton.setOnClickListener(panelClick);
        patternDoneButton = (LinearLayout) findViewById(R.id.lypatterndone);
        patternDoneButton.setOnClickListener(panelClick);
        patternListView = (HListView) findViewById(R.id.listpattern);
        // The adapters receive imageLoader here, which is why initAds must come first.
        patternAdapter = new PatternAdapter(getActivity(), imageLoader);
        patternListView.setAdapter(patternAdapter);
        backgroundListView = (HListView) findViewById(R.id.listbackgroud);
        backgroundAdapter = new BackgroundAdapter(getActivity(), imageLoader);
        backgroundListView.setAdapter(backgroundAdapter);
        magicBrushDeleteButton = (LinearLayout) findViewById(R.id.layMagicBrushDelete);
        magicBrushUndoButton = (LinearLayout) findViewById(R.id.layMagicBrushUndo);
        magicBrushDoneButton = (LinearLayout) findViewById(R.id.layMagicBrushDone);
        brushEffectsPanel = (LinearLayout) findViewById(R.id.brush_effects_hor);
        brushEffectsPanel.setVisibility(View.GONE);
        brushEffectsListView = (HListView) findViewById(R.id.brush_effects_layout);
        brushEffectsAdapter = new BrushEffectsAdapter(getActivity(), imageLoader);
        brushEffectsListView.setAdapter(brushEffectsAdapter);
        stickerToolButton = (LinearLayout) findViewById(R.id.lay3);
        stickerToolButton.setOnClickListener(stickerToolClick);
        textToolButton = (LinearLayout) findViewById(R.id.lay4);
        textToolButton.setOnClickListener(textToolClick);
        outlineToolButton = (LinearLayout) findViewById(R.id.lay5);
        outlineToolButton.setOnClickListener(bottomToolsClick);
        outlineDoneButton = (LinearLayout) findViewById(R.id.lyoutlinedone);
        outlineDoneButton.setOnClickListener(bottomToolsClick);
        outlinePanel = findViewById(R.id.textOutlineLayout);
        outlineListView = (HListView) findViewById(R.id.outlineGallery);
        outlineAdapter = new OutlineAdapter(getActivity(), imageLoader);
        outlineListView.setAdapter(outlineAdapter);
        outlineListView.setOnItemClickListener(gridItemClick);
        // Starts with an empty sticker layer and a matching empty tracking list.
        stickerEditLayer = (RelativeLayout) findViewById(R.id.img_sticker_edit);
        stickerEditLayer.removeAllViews();
        stickerViews.clear();
        canvasFrame = (FrameLayout) findViewById(R.id.canvasSticker);
        backImageView = (ImageView) findViewById(R.id.backImageview);
        frontImageView = (ImageView) findViewById(R.id.frontImageview);
        pickImageButton = (LinearLayout) findViewById(R.id.lay6);
        pickImageButton.setOnClickListener(pickImageClick);
        cropToolButton = (LinearLayout) findViewById(R.id.lay11);
        cropToolButton.setOnClickListener(cropClick);
        rotateButton = (LinearLayout) findViewById(R.id.lay9);
        rotateButton.setOnClickListener(rotateClick);
        flipButton = (LinearLayout) findViewById(R.id.lay2);
        flipButton.setOnClickListener(flipClick);
        paintToolButton = (LinearLayout) findViewById(R.id.lay7);
        paintToolButton.setOnClickListener(paintToolClick);
        // BrushHelper is obtained as a shared instance for this activity's context.
        brushHelper = BrushHelper.getInstance(getActivity());
        brushOverlay = (OverlayBrushView) findViewById(R.id.brushoverlay);
        blurSeekBar = (SeekBar) findViewById(R.id.blurseekbar);
        blurPanel = findViewById(R.id.viewBlurseekbar);
        blurPanel.setVisibility(View.GONE);
        blurDoneButton = (LinearLayout) findViewById(R.id.lyblurdone);
        blurDoneButton.setOnClickListener(blurToolClick);
        blurToolButton = (LinearLayout) findViewById(R.id.lay12);
        blurToolButton.setOnClickListener(blurToolClick);
        effectsToolButton = (LinearLayout) findViewById(R.id.lay13);
        effectsToolButton.setOnClickListener(effectsToolClick);
        extraToolButton = (LinearLayout) findViewById(R.id.lay14);
        // Tints the border layer with the configured default before any color is picked.
        applyFrontColorFilter(StickerConfig.defaultColor);

        try {
            ImageView colorDoneIcon = (ImageView) findViewById(R.id.imgcolordone);
            ImageView blurDoneIcon = (ImageView) findViewById(R.id.imgblurdone);
            ImageView brushDeleteIcon = (ImageView) findViewById(R.id.imgMagicBrushDelete);
            ImageView brushUndoIcon = (ImageView) findViewById(R.id.imgMagicBrushUndo);
            ImageView brushDoneIcon = (ImageView) findViewById(R.id.imgMagicBrushDone);
            ImageView outlineDoneIcon = (ImageView) findViewById(R.id.imgoutlinedone);
            ImageView patternDoneIcon = (ImageView) findViewById(R.id.imgpatterndone);
            colorDoneIcon.setColorFilter(ImageUtils.getColor(getActivity(), R.color.icons1));
            blurDoneIcon.setColorFilter(ImageUtils.getColor(getActivity(), R.color.icons1));
            brushDeleteIcon.setColorFilter(ImageUtils.getColor(getActivity(), R.color.icons1));
            brushUndoIcon.setColorFilter(ImageUtils.getColor(getActivity(), R.color.icons1));
            brushDoneIcon.setColorFilter(ImageUtils.getColor(getActivity(), R.color.icons1));
            outlineDoneIcon.setColorFilter(ImageUtils.getColor(getActivity(), R.color.icons1));
            patternDoneIcon.setColorFilter(ImageUtils.getColor(getActivity(), R.color.icons1));
        } catch (Exception e) {
            AppLog.error(e);
        }

        // The same sequence runs for the first photo, each crop and each gallery pick: delete the
        // old copy, decode, write a quality-100 JPEG, then load the file through the image loader
        // with its cached entries for that URI purged.
        try {
            deleteLocalFile(foregroundFileName);
            Bitmap inputBitmap = BitmapLoader.getInstance().decode(getActivity(), imagePath);
            if (inputBitmap != null) {
                // loadEditedImage ends in setEditedImage, which sets editedBitmap and the touch
                // listener. loadBackImage then shows the background copy in the same back view.
                loadEditedImage("file:///" + saveBitmap(inputBitmap, foregroundFileName));
            }
            deleteLocalFile(backgroundFileName);
            if (inputBitmap != null) {
                backgroundUri = "file:///" + saveBitmap(inputBitmap, backgroundFileName);
                // Clearing both flags makes the pattern and color lists rebuild with the new
                // backgroundUri as their first tile.
                stickersLoaded = false;
                backgroundsLoaded = false;
                loadBackImage(backgroundUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the 'border' asset folder on a background thread. The adapter is filled and the
     * spinner hidden on the main thread in onPostExecute.
     */
    private void loadBorders() {
        new AsyncTask<Void, Void, Void>() {
            protected Void doWork(Void... params) {
                try {
                    // f1.png is added first and skipped in the loop, so it appears once at the
                    // head. Example: assets [f2.png, f1.png, f3.png] give [f1, f2, f3].
                    String[] listedAssets = getAssets().list("border");
                    borderUrls.clear();
                    borderUrls.add("assets://border/f1.png");
                    for (String assetName : listedAssets) {
                        if (!assetName.equalsIgnoreCase("f1.png")) {
                            borderUrls.add("assets://border/" + assetName);
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(e);
                }
                return null;
            }

            protected void onWorkDone(Void result) {
                super.onPostExecute(result);
                outlineAdapter.setItems(borderUrls);
                toggleProgressDialog(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return doWork(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onWorkDone(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The spinner is shown before the scan starts and hidden in onWorkDone; every
                // loader in this class follows the same show and hide pairing.
                toggleProgressDialog(true);
            }
        }.execute();
    }

    /**
     * Builds the color list: backgroundUri first when set, then R.array.colorArray entries up to
     * the unlocked count. Example: 20 colors and a limit of 5 give [uri, c1 to c5, add]. A limit
     * of 20 gives all 20 with no add tile. A limit of 0 or above 20 never matches, so all colors
     * are listed without an add tile.
     */
    private void loadColorItems() {
        colorItems.clear();
        if (backgroundUri != null && backgroundUri.length() != 0) {
            colorItems.add(backgroundUri);
        }
        String[] colorNames = getResources().getStringArray(R.array.colorArray);
        for (int i = 0; i < colorNames.length; i++) {
            colorItems.add(colorNames[i]);
            int colorLimit = PrefsStore.getColorLimit(getApplicationContext());
            // Only the unlocked colors are shown, followed by an "add more" tile
            if ((i + 1) == colorLimit) {
                if (colorLimit != colorNames.length) {
                    colorItems.add("assets://addImage/add.png");
                }
                break;
            }
        }
    }

    /**
     * Runs loadColorItems on a background thread and hands colorItems to backgroundAdapter on the
     * main thread. onRewarded runs it again after raising the color limit.
     */
    private void loadBackgrounds() {
        new AsyncTask<Void, Void, Void>() {
            protected Void doWork(Void... params) {
                try {
                    loadColorItems();
                } catch (Exception e) {
                    AppLog.error(e);
                }
                return null;
            }

            protected void onWorkDone(Void result) {
                super.onPostExecute(result);
                backgroundAdapter.setItems(colorItems);
                toggleProgressDialog(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return doWork(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onWorkDone(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                toggleProgressDialog(true);
            }
        }.execute();
    }

    /**
     * Builds 27 fixed thumbnail URIs and copies a prefix to the visible list. Example: a limit of
     * 3 gives b1, b2, b3 and the add tile. A limit of 27 gives all 27 plus the add tile. A limit
     * of 0 gives all 27 with none.
     */
    private void loadBrushThumbs() {
        new AsyncTask<Void, Void, Void>() {
            protected Void doWork(Void... params) {
                try {
                    brushThumbUrls.clear();
                    visibleBrushThumbUrls.clear();
                    brushThumbUrls.add("assets://brushthumb/b1.jpg");
                    brushThumbUrls.add("assets://brushthumb/b2.jpg");
                    brushThumbUrls.add("assets://brushthumb/b3.jpg");
                    brushThumbUrls.add("assets://brushthumb/b4.jpg");
                    brushThumbUrls.add("assets://brushthumb/b5.jpg");
                    brushThumbUrls.add("assets://brushthumb/b6.jpg");
                    brushThumbUrls.add("assets://brushthumb/b7.jpg");
                    brushThumbUrls.add("assets://brushthumb/b8.jpg");
                    brushThumbUrls.add("assets://brushthumb/b9.jpg");
                    brushThumbUrls.add("assets://brushthumb/b10.jpg");
                    brushThumbUrls.add("assets://brushthumb/b11.jpg");
                    brushThumbUrls.add("assets://brushthumb/b12.jpg");
                    brushThumbUrls.add("assets://brushthumb/b13.jpg");
                    brushThumbUrls.add("assets://brushthumb/b14.jpg");
                    brushThumbUrls.add("assets://brushthumb/b15.jpg");
                    brushThumbUrls.add("assets://brushthumb/b16.jpg");
                    brushThumbUrls.add("assets://brushthumb/b17.jpg");
                    brushThumbUrls.add("assets://brushthumb/b18.jpg");
                    brushThumbUrls.add("assets://brushthumb/b19.jpg");
                    brushThumbUrls.add("assets://brushthumb/b20.jpg");
                    brushThumbUrls.add("assets://brushthumb/b21.jpg");
                    brushThumbUrls.add("assets://brushthumb/b22.jpg");
                    brushThumbUrls.add("assets://brushthumb/b23.jpg");
                    brushThumbUrls.add("assets://brushthumb/b24.jpg");
                    brushThumbUrls.add("assets://brushthumb/b25.jpg");
                    brushThumbUrls.add("assets://brushthumb/b26.jpg");
                    brushThumbUrls.add("assets://brushthumb/b27.jpg");

                    for (int i = 0; i < brushThumbUrls.size(); i++) {
                        // The limit is read from PrefsStore on every pass, so a reward that raises
                        // it is seen by the next rebuild.
                        int brushLimit = PrefsStore.getBrushLimit(getApplicationContext());
                        visibleBrushThumbUrls.add(brushThumbUrls.get(i));
                        if ((i + 1) == brushLimit) {
                            visibleBrushThumbUrls.add("assets://addImage/add.png");
                            break;
                        }
                    }
                } catch (Exception e) {
                    try {
                        AppLog.error(e);
                    } catch (Exception ex) {
                        AppLog.error(ex);
                    }
                }
                return null;
            }

            protected void onWorkDone(Void result) {
                super.onPostExecute(result);
                // Hands the visible prefix, not the full list, to the brush adapter.
                brushEffectsAdapter.setItems(visibleBrushThumbUrls);
                toggleProgressDialog(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return doWork(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onWorkDone(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                toggleProgressDialog(true);
            }
        }.execute();
    }

    /**
     * Dismisses the dialog if it is showing, cancels it, and drops the reference so the next
     * prompt is built fresh; errors are only printed.
     */
    private void dismissSaveDialog() {
        try {
            if (saveChangesDialog != null) {
                if (saveChangesDialog.isShowing()) {
                    saveChangesDialog.dismiss();
                }
                saveChangesDialog.cancel();
                saveChangesDialog = null;
            }
        } catch (Exception e) {
            AppLog.print(e);
        }
    }

    /**
     * Without permission the picker opens later from onRequestPermissionsResult, once the matching
     * request code reports the permission as held.
     */
    private void requestImagePick() {
        if (hasStoragePermission()) {
            openImagePicker();
        } else {
            requestStoragePermission(AppConstants.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Builds the pattern list without a network: backgroundUri followed by the list
     * parseBackgroundResponse saved on an earlier successful fetch.
     */
    private void loadOfflineStickers() {
        List<String> savedBackgrounds = PrefsStore.getSavedBackgrounds(getApplicationContext());
        stickerUrls.add(backgroundUri);
        for (int i = 0; i < savedBackgrounds.size(); i++) {
            stickerUrls.add(savedBackgrounds.get(i));
        }
        patternAdapter.setItems(stickerUrls);
    }

    /**
     * Queues a GET on the shared request queue. Volley delivers both callbacks on the main thread,
     * so parseBackgroundResponse may update the adapter directly.
     */
    private void fetchBackgrounds() {
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(backgroundApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseBackgroundResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stickersLoaded = false;
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Closes whichever prompt rewardDialog holds and drops the reference; errors are only logged.
     */
    private void dismissCloseDialog() {
        try {
            if (rewardDialog != null) {
                if (rewardDialog.isShowing()) {
                    rewardDialog.dismiss();
                }
                rewardDialog.cancel();
                rewardDialog = null;
            }
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    private void loadStickerGroups() {
        new AsyncTask<Void, Void, Void>() {
            protected Void doWork(Void... params) {
                try {
                    getAssets().list("emoji1");
                    getAssets().list("emoji2");
                    getAssets().list("emoji3");
                    if (Set1Images.images != null) {
                        for (String path : Set1Images.images) {
                            SelectableItem selectableItem = new SelectableItem();
                            selectableItem.path = path;
                            cameraStickerItems.add(selectableItem);
                        }
                    } else {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        File dir = new File(externalStorageDirectory.getAbsolutePath() + "/"
                                + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji1Folder);
                        String[] files = dir.list();
                        // A missing or empty folder leaves the array null and the category empty,
                        // so the next call scans again.
                        if (files != null && files.length > 0) {
                            Set1Images.images = new String[files.length];
                            for (int i = 0; i < files.length; i++) {
                                Set1Images.images[i] = "file:///" + dir + "/" + files[i];
                            }
                            if (Set1Images.images != null) {
                                for (String path : Set1Images.images) {
                                    SelectableItem selectableItem = new SelectableItem();
                                    selectableItem.path = path;
                                    cameraStickerItems.add(selectableItem);
                                }
                            }
                        }
                    }
                    imageStickerItems.clear();
                    if (Set2Images.images != null) {
                        for (String path : Set2Images.images) {
                            SelectableItem selectableItem = new SelectableItem();
                            selectableItem.path = path;
                            imageStickerItems.add(selectableItem);
                        }
                    } else {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        File dir = new File(externalStorageDirectory.getAbsolutePath() + "/"
                                + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji2Folder);
                        String[] files = dir.list();
                        if (files != null && files.length > 0) {
                            Set2Images.images = new String[files.length];
                            for (int i = 0; i < files.length; i++) {
                                Set2Images.images[i] = "file:///" + dir + "/" + files[i];
                            }
                            if (Set2Images.images != null) {
                                for (String path : Set2Images.images) {
                                    SelectableItem selectableItem = new SelectableItem();
                                    selectableItem.path = path;
                                    imageStickerItems.add(selectableItem);
                                }
                            }
                        }
                    }
                    paintStickerItems.clear();
                    if (Set3Images.images != null) {
                        for (String path : Set3Images.images) {
                            SelectableItem selectableItem = new SelectableItem();
                            selectableItem.path = path;
                            paintStickerItems.add(selectableItem);
                        }
                    } else {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        File dir = new File(externalStorageDirectory.getAbsolutePath() + "/"
                                + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji3Folder);
                        String[] files = dir.list();
                        if (files != null && files.length > 0) {
                            Set3Images.images = new String[files.length];
                            for (int i = 0; i < files.length; i++) {
                                Set3Images.images[i] = "file:///" + dir + "/" + files[i];
                            }
                            if (Set3Images.images != null) {
                                for (String path : Set3Images.images) {
                                    SelectableItem selectableItem = new SelectableItem();
                                    selectableItem.path = path;
                                    paintStickerItems.add(selectableItem);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Only hides the spinner; the first category is handed to the grid when
            // showStickerDialog opens.
            protected void onWorkDone(Void result) {
                super.onPostExecute(result);
                toggleProgressDialog(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return doWork(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onWorkDone(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                toggleProgressDialog(true);
            }
        }.execute();
    }

    /**
     * On success, onEmoji11Response parses the reply and starts the download loop. On failure the
     * spinner is hidden and a connection toast is shown; the other fetchEmojiN methods behave the
     * same way.
     */
    private void fetchEmoji11() {
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(emoji11ApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onEmoji11Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toggleProgressDialog(false);
                Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Category 10 request; the reply goes to onEmoji10Response.
     */
    private void fetchEmoji10() {
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(emoji10ApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onEmoji10Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toggleProgressDialog(false);
                Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Category 9 request; the reply goes to onEmoji9Response.
     */
    private void fetchEmoji9() {
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(emoji9ApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onEmoji9Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toggleProgressDialog(false);
                Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Category 8 request; the reply goes to onEmoji8Response.
     */
    private void fetchEmoji8() {
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(emoji8ApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onEmoji8Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toggleProgressDialog(false);
                Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    private String saveBitmap(Bitmap result, String fileName) {
        File fullPath = new File(getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(fullPath)) {
            result.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ImageUtils.scanFile(getActivity(), fullPath);
        AppLog.debug(logTag, "save_path:" + fullPath.getAbsolutePath());
        return fullPath.getAbsolutePath();
    }

    /**
     * Keeps one sticker in edit mode: the previous one is switched off before the new one is
     * switched on.
     */
    private void setActiveSticker(StickerView sticker) {
        try {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            activeSticker = sticker;
            sticker.setInEdit(true);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Category 7 request; the reply goes to onEmoji7Response.
     */
    private void fetchEmoji7() {
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(emoji7ApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onEmoji7Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toggleProgressDialog(false);
                Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Category 5 request; the reply goes to onEmoji5Response.
     */
    private void fetchEmoji5() {
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(emoji5ApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onEmoji5Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toggleProgressDialog(false);
                Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Category 6 request; the reply goes to onEmoji6Response.
     */
    private void fetchEmoji6() {
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(emoji6ApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onEmoji6Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toggleProgressDialog(false);
                Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Only builds asset path strings, 21 of them numbered 0 to 20; ImageFilterTask loads the
     * single bitmap it needs when a filter is chosen.
     */
    private void loadLookupFilters() {
        new AsyncTask<Void, Void, Void>() {
            protected Void doWork(Void... params) {
                try {
                    lookupFilterPaths.clear();
                    for (int i = 0; i < 21; i++) {
                        lookupFilterPaths.add("lookupFliter/lookup" + i + ".png");
                    }
                } catch (Exception e) {
                    try {
                        AppLog.error(e);
                    } catch (Exception ex) {
                        AppLog.error(ex);
                    }
                }
                return null;
            }

            protected void onWorkDone(Void result) {
                super.onPostExecute(result);
                toggleProgressDialog(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return doWork(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onWorkDone(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                toggleProgressDialog(true);
            }
        }.execute();
    }

    /**
     * A null bitmap leaves the current border in place.
     */
    private void setFrontImage(Bitmap inputImage) {
        try {
            if (inputImage != null) {
                frontImageView.setImageBitmap(inputImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Purges the memory and disk cache entries for this URI first, so a file rewritten under the
     * same path is decoded again instead of served from cache. Progress shows on start and hides
     * on every outcome.
     */
    private void loadFrontImage(String file_path) {
        AppLog.debug(logTag, "file_path:" + file_path);
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(file_path, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(file_path, imageLoader.getDiskCache());
        imageLoader.loadImage(file_path, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                AppLog.debug(logTag, "onLoadingStarted");
                toggleProgressDialog(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                AppLog.debug(logTag, "Image Loaded");
                toggleProgressDialog(false);
                setFrontImage(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                AppLog.debug(logTag, "onLoadingFailed");
                toggleProgressDialog(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                AppLog.debug(logTag, "onLoadingCancelled");
                toggleProgressDialog(false);
            }
        });
    }

    /**
     * Keeps the loaded bitmap in backgroundBitmap and shows it in the back view; null results are
     * ignored.
     */
    private void setBackImage(Bitmap inputImage) {
        if (inputImage != null) {
            backgroundBitmap = inputImage;
            try {
                backImageView.setImageBitmap(backgroundBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.cant_get_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Expects {posts:[{message:url}, ...]} and builds backgroundUri first, then URLs up to the
     * background limit, then an add tile when posts remain. Example: 30 posts with a limit of 10
     * give the uri, 10 URLs and the add tile, 12 entries in all. A limit equal to the post count,
     * or 0, lists every post without the tile.
     */
    private void parseBackgroundResponse(String response) {
        // Cleared before parsing, so a JSONException leaves the list empty or partly filled while
        // the adapter keeps its old items.
        stickerUrls.clear();
        try {
            emojiPosts = new JSONObject(response).getJSONArray("posts");
            emojiMessages = new String[emojiPosts.length()];
            if (backgroundUri != null && backgroundUri.length() != 0) {
                stickerUrls.add(backgroundUri);
            }
            for (int i = 0; i < emojiPosts.length(); i++) {
                JSONObject post = emojiPosts.getJSONObject(i);
                emojiMessages[i] = post.getString("message");
                Log.e("Tag", "emoji:" + emojiMessages[i]);
                stickerUrls.add(emojiMessages[i]);
                int backgroundLimit = PrefsStore.getBackgroundLimit(this);
                if ((i + 1) == backgroundLimit) {
                    if (backgroundLimit != emojiMessages.length) {
                        stickerUrls.add("assets://addImage/add.png");
                    }
                    break;
                }
            }
            // On success the source is marked Offline and the list saved, so the offline branch of
            // the pattern tool can serve it later without a network.
            if (stickerUrls.size() > 0) {
                PrefsStore.setBackgroundSource(this, OFFLINE);
                PrefsStore.saveBackgrounds(this, stickerUrls);
                Log.d("Tag", "Length" + emojiMessages.length);
                patternAdapter.setItems(stickerUrls);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the indicator once and reuses it. Show and hide requests are not counted, so any
     * hide dismisses it, whichever task showed it.
     */
    private void toggleProgressDialog(boolean show) {
        if (show) {
            try {
                if (progressIndicator == null) {
                    progressIndicator = new ProgressIndicator(getActivity());
                }
                progressIndicator.setColor(Color.parseColor("#D32F2F"));
                progressIndicator.run();
            } catch (Exception e) {
                try {
                    AppLog.error(e);
                } catch (Exception ex) {
                    AppLog.error(ex);
                }
            }
        } else {
            try {
                if (progressIndicator != null) {
                    progressIndicator.dismiss();
                }
            } catch (Exception e) {
                try {
                    AppLog.error(e);
                } catch (Exception ex) {
                    AppLog.error(ex);
                }
            }
        }
    }

    /**
     * ImageView.setColorFilter(int) tints with SRC_ATOP, so the color covers the opaque pixels of
     * the border and leaves transparent areas clear.
     */
    private void applyFrontColorFilter(int color) {
        frontImageView.setColorFilter(color);
    }

    /**
     * filteredBitmap starts equal to the new photo, so filter position 0 restores it.
     * setOnTouchListener replaces any wrapper installed by an earlier photo.
     */
    private void setEditedImage(Bitmap inputImage) {
        if (inputImage != null) {
            hasUnsavedChanges = true;
            editedBitmap = inputImage;
            filteredBitmap = editedBitmap;
            backImageView.setImageBitmap(editedBitmap);
            backImageView.setOnTouchListener(new TouchListenerWrapper(editTouchListener));
        }
    }

    /**
     * Parses the reply, then reads the stored list from PrefsStore.getEmoji11Files rather than the
     * reply. It copies the list into Emoji11Fetcher.images and currentImagePaths, shows it in the
     * grid, and starts downloading at downloadIndex, which the category click reset to 0. An empty
     * stored list does nothing.
     */
    private void onEmoji11Response(String response) {
        new Emoji11Fetcher(response).parse();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> emoji11Files = PrefsStore.getEmoji11Files(getApplicationContext());
                if (emoji11Files.size() > 0) {
                    currentImagePaths = new String[emoji11Files.size()];
                    Emoji11Fetcher.images = new String[emoji11Files.size()];
                    for (int i = 0; i < emoji11Files.size(); i++) {
                        Emoji11Fetcher.images[i] = emoji11Files.get(i);
                        currentImagePaths[i] = emoji11Files.get(i);
                    }
                    emoji11Items.clear();
                    for (String path : Emoji11Fetcher.images) {
                        SelectableItem selectableItem = new SelectableItem();
                        selectableItem.path = path;
                        emoji11Items.add(selectableItem);
                    }
                    download11Button.setBackgroundResource(R.drawable.cat_11);
                    stickerAdapter.setItems(emoji11Items);
                    downloadNextImage(currentDir);
                }
            }
        });
    }

    /**
     * Same parse, copy, grid update and download start as the category 11 handler, for category
     * 10.
     */
    private void onEmoji10Response(String response) {
        new Emoji10Fetcher(response).parse();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> emoji10Files = PrefsStore.getEmoji10Files(getApplicationContext());
                if (emoji10Files.size() > 0) {
                    currentImagePaths = new String[emoji10Files.size()];
                    Emoji10Fetcher.images = new String[emoji10Files.size()];
                    for (int i = 0; i < emoji10Files.size(); i++) {
                        Emoji10Fetcher.images[i] = emoji10Files.get(i);
                        currentImagePaths[i] = emoji10Files.get(i);
                    }
                    emoji10Items.clear();
                    for (String path : Emoji10Fetcher.images) {
                        SelectableItem selectableItem = new SelectableItem();
                        selectableItem.path = path;
                        emoji10Items.add(selectableItem);
                    }
                    stickerAdapter.setItems(emoji10Items);
                    downloadNextImage(currentDir);
                    download10Button.setBackgroundResource(R.drawable.cat_10);
                }
            }
        });
    }

    /**
     * Parses the category 9 reply, copies the stored list into Emoji9Fetcher.images and
     * currentImagePaths, rebuilds emoji9Items, updates the icon and starts the download loop.
     */
    private void onEmoji9Response(String response) {
        new Emoji9Fetcher(response).parse();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> emoji9Files = PrefsStore.getEmoji9Files(getApplicationContext());
                if (emoji9Files.size() > 0) {
                    currentImagePaths = new String[emoji9Files.size()];
                    Emoji9Fetcher.images = new String[emoji9Files.size()];
                    for (int i = 0; i < emoji9Files.size(); i++) {
                        Emoji9Fetcher.images[i] = emoji9Files.get(i);
                        currentImagePaths[i] = emoji9Files.get(i);
                    }
                    emoji9Items.clear();
                    for (String path : Emoji9Fetcher.images) {
                        SelectableItem selectableItem = new SelectableItem();
                        selectableItem.path = path;
                        emoji9Items.add(selectableItem);
                    }
                    download9Button.setBackgroundResource(R.drawable.cat_9);
                    downloadNextImage(currentDir);
                }
            }
        });
    }

    /**
     * Parses the category 8 reply, copies the stored list into Emoji8Fetcher.images and
     * currentImagePaths, rebuilds emoji8Items, updates the icon and starts the download loop.
     */
    private void onEmoji8Response(String response) {
        new Emoji8Fetcher(response).parse();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> emoji8Files = PrefsStore.getEmoji8Files(getApplicationContext());
                if (emoji8Files.size() > 0) {
                    currentImagePaths = new String[emoji8Files.size()];
                    Emoji8Fetcher.images = new String[emoji8Files.size()];
                    for (int i = 0; i < emoji8Files.size(); i++) {
                        Emoji8Fetcher.images[i] = emoji8Files.get(i);
                        currentImagePaths[i] = emoji8Files.get(i);
                    }
                    emoji8Items.clear();
                    for (String path : Emoji8Fetcher.images) {
                        SelectableItem selectableItem = new SelectableItem();
                        selectableItem.path = path;
                        emoji8Items.add(selectableItem);
                    }
                    download8Button.setBackgroundResource(R.drawable.cat_8);
                    downloadNextImage(currentDir);
                }
            }
        });
    }

    /**
     * Same parse, copy, grid update and download start as the category 11 handler, for category 7.
     */
    private void onEmoji7Response(String response) {
        new Emoji7Fetcher(response).parse();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> emoji7Files = PrefsStore.getEmoji7Files(getApplicationContext());
                if (emoji7Files.size() > 0) {
                    currentImagePaths = new String[emoji7Files.size()];
                    Emoji7Fetcher.images = new String[emoji7Files.size()];
                    for (int i = 0; i < emoji7Files.size(); i++) {
                        Emoji7Fetcher.images[i] = emoji7Files.get(i);
                        currentImagePaths[i] = emoji7Files.get(i);
                    }
                    emoji7Items.clear();
                    for (String path : Emoji7Fetcher.images) {
                        SelectableItem selectableItem = new SelectableItem();
                        selectableItem.path = path;
                        emoji7Items.add(selectableItem);
                    }
                    download7Button.setBackgroundResource(R.drawable.cat_7);
                    stickerAdapter.setItems(emoji7Items);
                    downloadNextImage(currentDir);
                }
            }
        });
    }

    /**
     * Shows the spinner and requests a rewarded video. onRewardedVideoAdLoaded hides the spinner
     * and plays it, and onRewardedVideoAdFailedToLoad hides the spinner.
     */
    private void loadRewardAd(File file) {
        toggleProgressDialog(true);
        if (!rewardAd.isLoaded()) {
            rewardAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
        }
    }

    /**
     * Same parse, copy, grid update and download start as the category 11 handler, for category 5.
     */
    private void onEmoji5Response(String response) {
        new Emoji5Fetcher(response).parse();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> emoji5Files = PrefsStore.getEmoji5Files(getApplicationContext());
                if (emoji5Files.size() > 0) {
                    currentImagePaths = new String[emoji5Files.size()];
                    Emoji5Fetcher.images = new String[emoji5Files.size()];
                    for (int i = 0; i < emoji5Files.size(); i++) {
                        Emoji5Fetcher.images[i] = emoji5Files.get(i);
                        currentImagePaths[i] = emoji5Files.get(i);
                    }
                    emoji5Items.clear();
                    for (String path : Emoji5Fetcher.images) {
                        SelectableItem selectableItem = new SelectableItem();
                        selectableItem.path = path;
                        emoji5Items.add(selectableItem);
                    }
                    download5Button.setBackgroundResource(R.drawable.cat_5);
                    stickerAdapter.setItems(emoji5Items);
                    downloadNextImage(emoji5Dir);
                }
            }
        });
    }

    /**
     * Category 4 request, also queued again by onRewarded after the category is unlocked; the
     * reply goes to onEmoji4Response.
     */
    private void fetchEmoji4(File dir) {
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(emoji4ApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onEmoji4Response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toggleProgressDialog(false);
                Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Same parse and copy as the other category handlers. It starts the download loop before
     * updating the icon and handing emoji4Items to the grid.
     */
    private void onEmoji4Response(String response) {
        new Emoji4Fetcher(response).parse();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> emoji4Files = PrefsStore.getEmoji4Files(getApplicationContext());
                if (emoji4Files.size() > 0) {
                    Emoji4Fetcher.images = new String[emoji4Files.size()];
                    currentImagePaths = new String[emoji4Files.size()];
                    for (int i = 0; i < emoji4Files.size(); i++) {
                        Emoji4Fetcher.images[i] = emoji4Files.get(i);
                        currentImagePaths[i] = emoji4Files.get(i);
                    }
                    emoji4Items.clear();
                    for (String path : Emoji4Fetcher.images) {
                        SelectableItem selectableItem = new SelectableItem();
                        selectableItem.path = path;
                        emoji4Items.add(selectableItem);
                    }
                    downloadNextImage(currentDir);
                    download4Button.setBackgroundResource(R.drawable.cat_4);
                    stickerAdapter.setItems(emoji4Items);
                }
            }
        });
    }

    // Downloads the listed images one at a time, then shows the folder contents
    private void downloadNextImage(File dir) {
        // Sequential through AsyncTask. Each DownloadTask's onPostExecute increments downloadIndex
        // and calls back here, so only one download runs at a time. Example: three URLs give
        // 0.png, 1.png and 2.png, then index 3 lists the folder. With no URL list held, the folder
        // is listed at once.
        if (currentImagePaths != null) {
            if (currentImagePaths.length > downloadIndex) {
                currentDownloadUrl = currentImagePaths[downloadIndex];
                CacheFlagStore.markDownloading(getApplicationContext());
                downloadTask = new DownloadTask(currentDir);
                downloadTask.execute(currentDownloadUrl);
            } else {
                loadLocalStickers(currentDir);
            }
        } else {
            loadLocalStickers(currentDir);
        }
    }

    /**
     * Same parse, copy, grid update and download start as the category 11 handler, for category 6.
     */
    private void onEmoji6Response(String response) {
        new Emoji6Fetcher(response).parse();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> emoji6Files = PrefsStore.getEmoji6Files(getApplicationContext());
                if (emoji6Files.size() > 0) {
                    currentImagePaths = new String[emoji6Files.size()];
                    Emoji6Fetcher.images = new String[emoji6Files.size()];
                    for (int i = 0; i < emoji6Files.size(); i++) {
                        Emoji6Fetcher.images[i] = emoji6Files.get(i);
                        currentImagePaths[i] = emoji6Files.get(i);
                    }
                    emoji6Items.clear();
                    for (String path : Emoji6Fetcher.images) {
                        SelectableItem selectableItem = new SelectableItem();
                        selectableItem.path = path;
                        emoji6Items.add(selectableItem);
                    }
                    download6Button.setBackgroundResource(R.drawable.cat_6);
                    stickerAdapter.setItems(emoji6Items);
                    downloadNextImage(emoji6Dir);
                }
            }
        });
    }

    private void loadLocalStickers(File dir) {
        emoji4Items.clear();
        toggleProgressDialog(false);
        String[] files = dir.list();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                SelectableItem selectableItem = new SelectableItem();
                selectableItem.path = "file:///" + dir + "/" + files[i];
                emoji4Items.add(selectableItem);
            }
            stickerAdapter.setItems(emoji4Items);
        } else {
            Toast.makeText(appActivity, "Required Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadEditedImage(String file_path) {
        AppLog.debug(logTag, "file_path:" + file_path);
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(file_path, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(file_path, imageLoader.getDiskCache());
        imageLoader.loadImage(file_path, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                AppLog.debug(logTag, "onLoadingStarted");
                toggleProgressDialog(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                AppLog.debug(logTag, "Image Loaded");
                toggleProgressDialog(false);
                setEditedImage(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                AppLog.debug(logTag, "onLoadingFailed");
                toggleProgressDialog(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                AppLog.debug(logTag, "onLoadingCancelled");
                toggleProgressDialog(false);
            }
        });
    }

    private void loadBackImage(String file_path) {
        AppLog.debug(logTag, "file_path:" + file_path);
        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(file_path, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(file_path, imageLoader.getDiskCache());
        imageLoader.loadImage(file_path, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                AppLog.debug(logTag, "onLoadingStarted");
                toggleProgressDialog(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                AppLog.debug(logTag, "Image Loaded");
                toggleProgressDialog(false);
                setBackImage(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                AppLog.debug(logTag, "onLoadingFailed");
                toggleProgressDialog(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                AppLog.debug(logTag, "onLoadingCancelled");
                toggleProgressDialog(false);
            }
        });
    }

    /**
     * Removes a private copy so the next saveBitmap starts from a fresh file; errors are only
     * printed.
     */
    private void deleteLocalFile(String fileName) {
        try {
            File fullPath = new File(getFilesDir(), fileName);
            if (fullPath.exists()) {
                fullPath.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direction 1 flips vertically (y scaled by -1) and 2 flips horizontally; any other value
     * returns null. createBitmap with the matrix returns a new bitmap of the same size and leaves
     * the input untouched.
     */
    public Bitmap mirrorBitmap(Bitmap inputImage, int direction) {
        Matrix matrix = new Matrix();
        if (direction == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (direction == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(inputImage, 0, 0, inputImage.getWidth(), inputImage.getHeight(), matrix, true);
    }

    /**
     * Only the spinner shown by loadRewardAd is cleared; pendingRewardAction stays as set.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        toggleProgressDialog(false);
    }

    /**
     * Prompt for a locked category. The caller's listener on the action area records
     * pendingRewardAction and starts loading the video, while the close icon only dismisses.
     */
    private void showLockedCategoryDialog(View.OnClickListener watchClick) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        View layout = getActivity().getLayoutInflater().inflate(R.layout.sticker_dialog_layout, null);
        builder.setView(layout);
        ((RelativeLayout) layout.findViewById(R.id.rl_see)).setOnClickListener(watchClick);
        ((ImageView) layout.findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCloseDialog();
            }
        });
        rewardDialog = builder.create();
        rewardDialog.show();
        int accentColor = Color.parseColor(ImageUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#D32F2F"));
        rewardDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
        rewardDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
    }

    /**
     * Builds a fresh full-screen dialog and grid adapter on every call, starting on the first
     * built-in category. Tapping a grid item selects it, closes the dialog and adds every selected
     * item from all categories, so a single tap places that sticker at once.
     */
    public void showStickerDialog(Context context) {
        if (stickerDialog != null) {
            stickerDialog.dismiss();
            stickerDialog = null;
        }
        stickerDialog = new Dialog(context);
        Window dialogWindow = stickerDialog.getWindow();
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.dialog_sticker_effect);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerDialog.setCanceledOnTouchOutside(false);

        GridView stickerListGridView = (GridView) dialogWindow.findViewById(R.id.gvStickerlist);
        stickerAdapter = new StickerGridAdapter(getActivity(), imageLoader);
        stickerListGridView.setAdapter(stickerAdapter);
        stickerAdapter.setItems(cameraStickerItems);
        stickerListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                stickerAdapter.toggleSelection(position);
                stickerDialog.dismiss();
                addSelectedStickers();
            }
        });
        download4Button = (ImageView) dialogWindow.findViewById(R.id.img_download_4);
        download5Button = (ImageView) dialogWindow.findViewById(R.id.img_download_5);
        download6Button = (ImageView) dialogWindow.findViewById(R.id.img_download_6);
        download7Button = (ImageView) dialogWindow.findViewById(R.id.img_download_7);
        download8Button = (ImageView) dialogWindow.findViewById(R.id.img_download_8);
        download9Button = (ImageView) dialogWindow.findViewById(R.id.img_download_9);
        download10Button = (ImageView) dialogWindow.findViewById(R.id.img_download_10);
        download11Button = (ImageView) dialogWindow.findViewById(R.id.img_download_11);
        RelativeLayout emoji1ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj1);
        RelativeLayout emoji2ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj2);
        RelativeLayout emoji3ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj3);
        RelativeLayout emoji4ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj4);
        RelativeLayout emoji5ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj5);
        RelativeLayout emoji6ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj6);
        RelativeLayout emoji7ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj7);
        RelativeLayout emoji8ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj8);
        RelativeLayout emoji9ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj9);
        RelativeLayout emoji10ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj10);
        RelativeLayout emoji11ButtonLayout = (RelativeLayout) dialogWindow.findViewById(R.id.ryemoj11);
        LinearLayout doneButton = (LinearLayout) dialogWindow.findViewById(R.id.rydone);

        // Ripple backgrounds are applied only on Lollipop and later, where that drawable type
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            emoji1ButtonLayout.setBackgroundResource(R.drawable.ripple_bg);
            emoji2ButtonLayout.setBackgroundResource(R.drawable.ripple_bg);
            doneButton.setBackgroundResource(R.drawable.ripple_bg);
        }
        // Categories whose source is stored as Offline show their cat_N icon as soon as the dialog
        // opens.
        if (PrefsStore.getEmoji4Source(getApplicationContext()).equals(OFFLINE)) {
            download4Button.setBackgroundResource(R.drawable.cat_4);
        }
        if (PrefsStore.getEmoji5Source(getApplicationContext()).equals(OFFLINE)) {
            download5Button.setBackgroundResource(R.drawable.cat_5);
        }
        if (PrefsStore.getEmoji6Source(getApplicationContext()).equals(OFFLINE)) {
            download6Button.setBackgroundResource(R.drawable.cat_6);
        }
        if (PrefsStore.getEmoji7Source(getApplicationContext()).equals(OFFLINE)) {
            download7Button.setBackgroundResource(R.drawable.cat_7);
        }
        if (PrefsStore.getEmoji8Source(getApplicationContext()).equals(OFFLINE)) {
            download8Button.setBackgroundResource(R.drawable.cat_8);
        }
        if (PrefsStore.getEmoji9Source(getApplicationContext()).equals(OFFLINE)) {
            download9Button.setBackgroundResource(R.drawable.cat_9);
        }
        if (PrefsStore.getEmoji10Source(getApplicationContext()).equals(OFFLINE)) {
            download10Button.setBackgroundResource(R.drawable.cat_10);
        }
        if (PrefsStore.getEmoji11Source(getApplicationContext()).equals(OFFLINE)) {
            download11Button.setBackgroundResource(R.drawable.cat_11);
        }
        // The three built-in categories were filled by loadStickerGroups and switch the grid
        // directly.
        emoji1ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerAdapter.setItems(cameraStickerItems);
            }
        });
        emoji2ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerAdapter.setItems(imageStickerItems);
            }
        });
        emoji3ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerAdapter.setItems(paintStickerItems);
            }
        });

        // Category click flow, repeated for categories 5 to 11. It creates the folder, points
        // currentDir at it and resets downloadIndex. Online, a lock stored as 'On' prompts for a
        // rewarded video, and an unlocked category shows files already on disk or fetches its
        // list. Offline, a stored Offline source hands over to downloadNextImage.
        emoji4ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tag", OFFLINE);
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                emoji4Dir = new File(externalStorageDirectory.getAbsolutePath() + "/"
                        + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji4Folder);
                emoji4Dir.mkdirs();
                currentDir = emoji4Dir;
                downloadIndex = 0;
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    if (PrefsStore.getEmoji4Lock(getApplicationContext()).equals("On")) {
                        showLockedCategoryDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pendingRewardAction = "emoji_4";
                                loadRewardAd(emoji4Dir);
                            }
                        });
                        Log.d("Tag", "Online");
                    } else {
                        // Files already in the folder are shown without any request; only an empty
                        // folder leads to a fetch.
                        String[] emoji4Files = currentDir.list();
                        if (emoji4Files != null && emoji4Files.length > 0) {
                            loadLocalStickers(currentDir);
                        } else {
                            fetchEmoji4(emoji4Dir);
                        }
                        Log.d("Tag", "Online");
                        download4Button.setBackgroundResource(R.drawable.cat_4);
                    }
                } else {
                    try {
                        if (PrefsStore.getEmoji4Source(getApplicationContext()).equals(OFFLINE)) {
                            downloadNextImage(currentDir);
                        } else {
                            Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Category 5 click; this branch, like 6 to 11, shows the spinner before fetching.
        emoji5ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tag", OFFLINE);
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                emoji5Dir = new File(externalStorageDirectory.getAbsolutePath() + "/"
                        + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji5Folder);
                emoji5Dir.mkdirs();
                downloadIndex = 0;
                currentDir = emoji5Dir;
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    if (PrefsStore.getEmoji5Lock(getApplicationContext()).equals("On")) {
                        showLockedCategoryDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pendingRewardAction = "emoji_5";
                                loadRewardAd(currentDir);
                            }
                        });
                    } else {
                        String[] emoji5Files = currentDir.list();
                        if (emoji5Files != null && emoji5Files.length > 0) {
                            loadLocalStickers(currentDir);
                        } else {
                            toggleProgressDialog(true);
                            fetchEmoji5();
                        }
                        Log.d("Tag", "Online");
                        download5Button.setBackgroundResource(R.drawable.cat_5);
                    }
                } else {
                    try {
                        if (PrefsStore.getEmoji5Source(getApplicationContext()).equals(OFFLINE)) {
                            downloadNextImage(currentDir);
                        } else {
                            Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Category 6 click, same flow as category 5.
        emoji6ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tag", OFFLINE);
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                emoji6Dir = new File(externalStorageDirectory.getAbsolutePath() + "/"
                        + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji6Folder);
                emoji6Dir.mkdirs();
                downloadIndex = 0;
                currentDir = emoji6Dir;
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    if (PrefsStore.getEmoji6Lock(getApplicationContext()).equals("On")) {
                        showLockedCategoryDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pendingRewardAction = "emoji_6";
                                loadRewardAd(currentDir);
                            }
                        });
                    } else {
                        String[] emoji6Files = currentDir.list();
                        if (emoji6Files != null && emoji6Files.length > 0) {
                            loadLocalStickers(currentDir);
                        } else {
                            toggleProgressDialog(true);
                            fetchEmoji6();
                        }
                        Log.d("Tag", "Online");
                        download6Button.setBackgroundResource(R.drawable.cat_6);
                    }
                } else {
                    try {
                        if (PrefsStore.getEmoji6Source(getApplicationContext()).equals(OFFLINE)) {
                            downloadNextImage(currentDir);
                        } else {
                            Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Category 7 click. Offline with a stored Offline source, it lists its folder directly
        // instead of going through downloadNextImage.
        emoji7ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoji7Dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                        + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji7Folder);
                emoji7Dir.mkdirs();
                downloadIndex = 0;
                currentDir = emoji7Dir;
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    if (PrefsStore.getEmoji7Lock(getApplicationContext()).equals("On")) {
                        showLockedCategoryDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pendingRewardAction = "emoji_7";
                                loadRewardAd(currentDir);
                            }
                        });
                    } else {
                        String[] emoji7Files = currentDir.list();
                        if (emoji7Files != null && emoji7Files.length > 0) {
                            loadLocalStickers(currentDir);
                        } else {
                            toggleProgressDialog(true);
                            fetchEmoji7();
                        }
                        Log.d("Tag", "Online");
                        download7Button.setBackgroundResource(R.drawable.cat_7);
                    }
                } else {
                    Log.d("Tag", OFFLINE);
                    try {
                        if (PrefsStore.getEmoji7Source(getApplicationContext()).equals(OFFLINE)) {
                            PrefsStore.getEmoji7Files(getApplicationContext());
                            loadLocalStickers(currentDir);
                        } else {
                            Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Category 8 click, same flow as category 5.
        emoji8ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tag", OFFLINE);
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                emoji8Dir = new File(externalStorageDirectory.getAbsolutePath() + "/"
                        + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji8Folder);
                emoji8Dir.mkdirs();
                downloadIndex = 0;
                currentDir = emoji8Dir;
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    if (PrefsStore.getEmoji8Lock(getApplicationContext()).equals("On")) {
                        showLockedCategoryDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pendingRewardAction = "emoji_8";
                                loadRewardAd(currentDir);
                            }
                        });
                    } else {
                        String[] emoji8Files = currentDir.list();
                        if (emoji8Files != null && emoji8Files.length > 0) {
                            loadLocalStickers(currentDir);
                        } else {
                            toggleProgressDialog(true);
                            fetchEmoji8();
                        }
                        Log.d("Tag", "Online");
                        download8Button.setBackgroundResource(R.drawable.cat_8);
                    }
                } else {
                    try {
                        if (PrefsStore.getEmoji8Source(getApplicationContext()).equals(OFFLINE)) {
                            downloadNextImage(currentDir);
                        } else {
                            Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Category 9 click, same flow as category 5.
        emoji9ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tag", OFFLINE);
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                emoji9Dir = new File(externalStorageDirectory.getAbsolutePath() + "/"
                        + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji9Folder);
                emoji9Dir.mkdirs();
                downloadIndex = 0;
                currentDir = emoji9Dir;
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    if (PrefsStore.getEmoji9Lock(getApplicationContext()).equals("On")) {
                        showLockedCategoryDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pendingRewardAction = "emoji_9";
                                loadRewardAd(currentDir);
                            }
                        });
                    } else {
                        String[] emoji9Files = currentDir.list();
                        if (emoji9Files != null && emoji9Files.length > 0) {
                            loadLocalStickers(currentDir);
                        } else {
                            toggleProgressDialog(true);
                            fetchEmoji9();
                        }
                        Log.d("Tag", "Online");
                        download9Button.setBackgroundResource(R.drawable.cat_9);
                    }
                } else {
                    try {
                        if (PrefsStore.getEmoji9Source(getApplicationContext()).equals(OFFLINE)) {
                            downloadNextImage(currentDir);
                        } else {
                            Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Category 10 click, same flow as category 5.
        emoji10ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Tag", OFFLINE);
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                emoji10Dir = new File(externalStorageDirectory.getAbsolutePath() + "/"
                        + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji10Folder);
                emoji10Dir.mkdirs();
                downloadIndex = 0;
                currentDir = emoji10Dir;
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    if (PrefsStore.getEmoji10Lock(getApplicationContext()).equals("On")) {
                        showLockedCategoryDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pendingRewardAction = "emoji_10";
                                loadRewardAd(emoji4Dir);
                            }
                        });
                    } else {
                        String[] emoji10Files = currentDir.list();
                        if (emoji10Files != null && emoji10Files.length > 0) {
                            loadLocalStickers(currentDir);
                        } else {
                            toggleProgressDialog(true);
                            fetchEmoji10();
                        }
                        Log.d("Tag", "Online");
                        download10Button.setBackgroundResource(R.drawable.cat_10);
                    }
                } else {
                    try {
                        if (PrefsStore.getEmoji10Source(getApplicationContext()).equals(OFFLINE)) {
                            downloadNextImage(currentDir);
                        } else {
                            Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Category 11 click, same flow as category 5.
        emoji11ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoji11Dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                        + AdsHelper.appFolder + getPackageName() + "/" + AdsHelper.emoji11Folder);
                emoji11Dir.mkdirs();
                downloadIndex = 0;
                currentDir = emoji11Dir;
                if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                    if (PrefsStore.getEmoji11Lock(getApplicationContext()).equals("On")) {
                        showLockedCategoryDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pendingRewardAction = "emoji_11";
                                loadRewardAd(emoji4Dir);
                            }
                        });
                    } else {
                        String[] emoji11Files = currentDir.list();
                        if (emoji11Files != null && emoji11Files.length > 0) {
                            loadLocalStickers(currentDir);
                        } else {
                            toggleProgressDialog(true);
                            fetchEmoji11();
                        }
                        Log.d("Tag", "Online");
                        download11Button.setBackgroundResource(R.drawable.cat_11);
                    }
                } else {
                    Log.d("Tag", OFFLINE);
                    try {
                        if (PrefsStore.getEmoji11Source(getApplicationContext()).equals(OFFLINE)) {
                            downloadNextImage(currentDir);
                        } else {
                            Toast.makeText(getApplicationContext(), "Required Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Done closes the dialog and adds whatever is selected across the categories.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerDialog.dismiss();
                addSelectedStickers();
            }
        });
        stickerDialog.show();
    }

    /**
     * Wraps the bitmap in a StickerView that fills the edit layer, centered, and makes it the
     * sticker in edit; a null bitmap adds nothing.
     */
    public void addStickerFromBitmap(Bitmap photoImg) {
        if (photoImg != null) {
            try {
                hasUnsavedChanges = true;
                final StickerView sticker = new StickerView(this);
                sticker.setBitmap(photoImg);
                sticker.setOperationListener(new StickerView.StickerOperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Delete removes the sticker from both the tracking list and the layer,
                        // keeping the two in step.
                        stickerViews.remove(sticker);
                        stickerEditLayer.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView editedSticker) {
                        // Moves edit mode from the previous sticker to the touched one.
                        activeSticker.setInEdit(false);
                        activeSticker = editedSticker;
                        hasUnsavedChanges = true;
                        activeSticker.setInEdit(true);
                    }
                });
                RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                pl.addRule(RelativeLayout.CENTER_IN_PARENT);
                stickerEditLayer.addView(sticker, pl);
                stickerViews.add(sticker);
                setActiveSticker(sticker);
            } catch (Exception e) {
                AppLog.error(e);
            }
        }
    }

    /**
     * Acts on pendingRewardAction. Limits rise by 10 backgrounds, 5 outlines, 5 colors or 2
     * brushes, for example a background limit of 10 becomes 20. Background, color and brush lists
     * are rebuilt, and an emoji category has its lock stored as 'Off' and its list fetched.
     */
    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
        dismissCloseDialog();
        // Marks the session as rewarded, so closing the video afterwards shows no further prompt.
        dialogType = "reward";
        if (pendingRewardAction.equals("background")) {
            Log.d("Tag", pendingRewardAction);
            int backgroundLimit = PrefsStore.getBackgroundLimit(getApplicationContext()) + 10;
            PrefsStore.setBackgroundLimit(getApplicationContext(), backgroundLimit);
            fetchBackgrounds();
        } else if (pendingRewardAction.equals("outerline")) {
            Log.d("Tag", pendingRewardAction);
            int outlineLimit = PrefsStore.getOutlineLimit(getApplicationContext()) + 5;
            PrefsStore.setOutlineLimit(getApplicationContext(), outlineLimit);
            toggleProgressDialog(true);
        } else if (pendingRewardAction.equals("color")) {
            Log.d("Tag", pendingRewardAction);
            int colorLimit = PrefsStore.getColorLimit(getApplicationContext()) + 5;
            PrefsStore.setColorLimit(getApplicationContext(), colorLimit);
            loadBackgrounds();
        } else if (pendingRewardAction.equals("emoji_4")) {
            PrefsStore.setEmoji4Lock(getApplicationContext(), "Off");
            // The category click already set currentDir and reset downloadIndex, so the download
            // loop writes into that folder from 0.png.
            fetchEmoji4(emoji4Dir);
        } else if (pendingRewardAction.equals("emoji_5")) {
            PrefsStore.setEmoji5Lock(getApplicationContext(), "Off");
            fetchEmoji5();
        } else if (pendingRewardAction.equals("emoji_6")) {
            PrefsStore.setEmoji6Lock(getApplicationContext(), "Off");
            fetchEmoji6();
        } else if (pendingRewardAction.equals("emoji_7")) {
            PrefsStore.setEmoji7Lock(getApplicationContext(), "Off");
            fetchEmoji7();
        } else if (pendingRewardAction.equals("emoji_8")) {
            PrefsStore.setEmoji8Lock(getApplicationContext(), "Off");
            fetchEmoji8();
        } else if (pendingRewardAction.equals("emoji_9")) {
            PrefsStore.setEmoji9Lock(getApplicationContext(), "Off");
            fetchEmoji9();
        } else if (pendingRewardAction.equals("emoji_10")) {
            PrefsStore.setEmoji10Lock(getApplicationContext(), "Off");
            fetchEmoji10();
        } else if (pendingRewardAction.equals("emoji_11")) {
            PrefsStore.setEmoji11Lock(getApplicationContext(), "Off");
            fetchEmoji11();
        } else if (pendingRewardAction.equals("MagicBrush")) {
            int brushLimit = PrefsStore.getBrushLimit(getApplicationContext()) + 2;
            PrefsStore.setBrushLimit(getApplicationContext(), brushLimit);
            loadBrushThumbs();
        }
    }

    /**
     * Loads through the shared image loader without purging its caches, unlike the photo loads,
     * and adds the decoded bitmap as a sticker; a failure only hides the spinner.
     */
    public void addStickerFromPath(String sticker_path) {
        AppLog.debug(logTag, "sticker_path:" + sticker_path);
        imageLoader.loadImage(sticker_path, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                toggleProgressDialog(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                toggleProgressDialog(false);
                if (loadedImage != null) {
                    AppLog.debug(logTag, " photoImg.getHeight():" + loadedImage.getHeight());
                    AppLog.debug(logTag, "photoImg.getWidth():" + loadedImage.getWidth());
                    addStickerFromBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                toggleProgressDialog(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                toggleProgressDialog(false);
            }
        });
    }

    /**
     * The close prompt appears only when no reward was granted in this session.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        dismissCloseDialog();
        if (!dialogType.equals("reward")) {
            showCloseDialog();
        }
    }

    /**
     * Fades out each visible panel except the one passed; null hides all five. Both paths set the
     * static OverlayBrushView.brushDisabled flag, turning the brush overlay off.
     */
    public void hideAllViews(View exceptPanel) {
        if (exceptPanel != null) {
            OverlayBrushView.brushDisabled = true;
            if (exceptPanel != colorListPanel && colorListPanel.getVisibility() == View.VISIBLE) {
                hideView(colorListPanel);
            }
            if (exceptPanel != backListPanel && backListPanel.getVisibility() == View.VISIBLE) {
                hideView(backListPanel);
            }
            if (exceptPanel != blurPanel && blurPanel.getVisibility() == View.VISIBLE) {
                hideView(blurPanel);
            }
            if (exceptPanel != brushEffectsPanel && brushEffectsPanel.getVisibility() == View.VISIBLE) {
                hideView(brushEffectsPanel);
            }
            if (exceptPanel != outlinePanel && outlinePanel.getVisibility() == View.VISIBLE) {
                hideView(outlinePanel);
            }
        } else {
            OverlayBrushView.brushDisabled = true;
            if (colorListPanel.getVisibility() == View.VISIBLE) {
                hideView(colorListPanel);
            }
            if (backListPanel.getVisibility() == View.VISIBLE) {
                hideView(backListPanel);
            }
            if (blurPanel.getVisibility() == View.VISIBLE) {
                hideView(blurPanel);
            }
            if (brushEffectsPanel.getVisibility() == View.VISIBLE) {
                hideView(brushEffectsPanel);
            }
            if (outlinePanel.getVisibility() == View.VISIBLE) {
                hideView(outlinePanel);
            }
        }
    }

    /**
     * Fades alpha to 0 over 100 ms and only then sets GONE, so a visibility check during the fade
     * still reads VISIBLE. Before Jelly Bean it hides at once.
     */
    public void hideView(final View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.GONE);
                }
            });
        } else
            v.setVisibility(View.GONE);
    }

    /**
     * Dispatches on request code: 444 text and 777 paint become stickers, 999 applies a filter,
     * 292 loads a gallery pick and 393 reloads a crop. 666 finishes and 108 may show an
     * interstitial. The spinner is hidden first because openImagePicker showed it before leaving.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        toggleProgressDialog(false);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        if (requestCode == 444) {
            if (resultCode == Activity.RESULT_OK) {
                // Each branch checks data, extras and a non-empty path before decoding, so a
                // cancelled activity leaves the canvas unchanged.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("text_path")) {
                    String text_path = data.getStringExtra("text_path");
                    if (text_path != null && text_path.length() != 0) {
                        try {
                            // decodeFile returns null for an unreadable file, in which case no
                            // sticker is added.
                            Bitmap textBitmap = BitmapFactory.decodeFile(text_path);
                            if (textBitmap != null) {
                                AppLog.debug(logTag, "decodeFile getHeight is " + textBitmap.getHeight());
                                AppLog.debug(logTag, "decodeFile getHeight is " + textBitmap.getWidth());
                                addStickerFromBitmap(textBitmap);
                            }
                        } catch (Exception e) {
                            AppLog.error(e);
                        }
                    }
                }
            }
        } else if (requestCode == 777) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("paint_path")) {
                    String paint_path = data.getStringExtra("paint_path");
                    if (paint_path != null && paint_path.length() != 0) {
                        try {
                            Bitmap paintBitmap = BitmapFactory.decodeFile(paint_path);
                            if (paintBitmap != null) {
                                AppLog.debug(logTag, "decodeFile getHeight is " + paintBitmap.getHeight());
                                AppLog.debug(logTag, "decodeFile getHeight is " + paintBitmap.getWidth());
                                addStickerFromBitmap(paintBitmap);
                            }
                        } catch (Exception e) {
                            AppLog.error(e);
                        }
                    }
                }
            }
        } else if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("effect_position")) {
                    // A missing extra falls back to 0, which restores the unfiltered photo.
                    int effect_position = data.getIntExtra("effect_position", 0);
                    try {
                        AppLog.debug(logTag, "effect_position is " + effect_position);
                        new ImageFilterTask(effect_position).execute();
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
            }
        } else if (requestCode == 292) {
            if (resultCode == Activity.RESULT_OK) {
                // FileUriResolver turns the returned URI into a file path. loadPickedImage runs
                // either way and decides from pickedFile whether to load or alert.
                if (data != null && data.getData() != null) {
                    Uri tmp_fileUri = data.getData();
                    AppLog.debug(logTag, "tmp_fileUri : " + tmp_fileUri.getPath());
                    String selectedImagePath = FileUriResolver.getPath(getActivity(), tmp_fileUri);
                    if (selectedImagePath != null && selectedImagePath.length() != 0) {
                        AppLog.debug(logTag, "selectedImagePath : " + selectedImagePath);
                        pickedFile = new File(selectedImagePath);
                        AppLog.debug(logTag, "fileUri : " + pickedFile.getAbsolutePath());
                    }
                }
                loadPickedImage();
            }
        } else if (requestCode == 393) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cropp_path")) {
                    String cropp_path = data.getStringExtra("cropp_path");
                    if (cropp_path != null && cropp_path.length() != 0) {
                        AppLog.debug(logTag, "cropp_path::" + cropp_path);
                        try {
                            // Same delete, decode, copy and load sequence as the first photo, fed
                            // from the cropped file.
                            deleteLocalFile(foregroundFileName);
                            Bitmap inputBitmap = BitmapLoader.getInstance().decode(getActivity(), cropp_path);
                            if (inputBitmap != null) {
                                loadEditedImage("file:///" + saveBitmap(inputBitmap, foregroundFileName));
                            }
                            deleteLocalFile(backgroundFileName);
                            if (inputBitmap != null) {
                                backgroundUri = "file:///" + saveBitmap(inputBitmap, backgroundFileName);
                                stickersLoaded = false;
                                backgroundsLoaded = false;
                                loadBackImage(backgroundUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // A separate if chain: request 555 only shows a hint about deleting text.
        if (requestCode == 555) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("edttext_path")) {
                    String edttext_path = data.getStringExtra("edttext_path");
                    if (edttext_path != null && edttext_path.length() != 0) {
                        try {
                            if (edttext_path.length() != 0) {
                                Toast.makeText(getActivity(), "Long Press To Delete Snap Text", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            AppLog.error(e);
                        }
                    }
                }
            }
        } else if (requestCode == 666) {
            // A RESULT_OK from request 666 closes this editor as well.
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == 108) {
            showInterstitialOnce();
        }
    }

    /**
     * Back closes the open panel in a fixed order: brush effects, blur, pattern, color, outline.
     * With none open, it asks to save when edits exist and otherwise leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (brushEffectsPanel.getVisibility() == View.VISIBLE) {
            hideView(brushEffectsPanel);
            OverlayBrushView.brushDisabled = true;
        } else if (blurPanel.getVisibility() == View.VISIBLE) {
            hideView(blurPanel);
        } else if (backListPanel.getVisibility() == View.VISIBLE) {
            hideView(backListPanel);
        } else if (colorListPanel.getVisibility() == View.VISIBLE) {
            hideView(colorListPanel);
        } else if (outlinePanel.getVisibility() == View.VISIBLE) {
            hideView(outlinePanel);
        } else if (hasUnsavedChanges) {
            clearStickerEdit();
            showSaveChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        instance = this;
        // Every fetch method queues on this, so it must exist before any panel or category can be
        // opened.
        requestQueue = Volley.newRequestQueue(this);
        sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            // 5894: immersive sticky full screen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            // Whenever the system bars come back (fullscreen flag cleared), the same flags are
            // applied again.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
        setContentView(R.layout.activity_main_effect);
        com.google.android.gms.ads.MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        appActivity = this;
        rewardAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.setRewardedVideoAdListener(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Without an 'image_uri' extra the activity finishes at once. Views, loaders and adapters
        // are set up only on this branch.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            imagePath = getIntent().getExtras().getString("image_uri");
            AppLog.debug(logTag, "file_path::" + imagePath);
            // initAds must precede initViews, because the adapters built there take imageLoader.
            initAds();
            initViews();
            // The front layer starts with the f1 drawable until a border or tint changes it.
            Bitmap mainBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.f1);
            frontImageView.setImageBitmap(mainBitmap);
            colorPickerButton = (LinearLayout) findViewById(R.id.color_picker);
            colorPickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showColorPicker();
                }
            });
            gpuFilter = new jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter();
            gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(getActivity());
            // Starts three asynchronous asset loads; they share one spinner, so the first to
            // finish hides it.
            loadStickerGroups();
            loadBorders();
            loadLookupFilters();
            registerUpdateReceiver();
            if (ImageUtils.isPurchased(getActivity())) {
            }
            ImageView changePhotoIcon = (ImageView) findViewById(R.id.img_change_photo);
            ImageView bgPatternIcon = (ImageView) findViewById(R.id.img_bg_pattern);
            ImageView bgColorIcon = (ImageView) findViewById(R.id.img_bg_color);
            ImageView effectsIcon = (ImageView) findViewById(R.id.img_effects);
            ImageView blurIcon = (ImageView) findViewById(R.id.img_blur);
            ImageView snapTextIcon = (ImageView) findViewById(R.id.img_snap_text);
            ImageView textIcon = (ImageView) findViewById(R.id.img_text);
            ImageView addImageIcon = (ImageView) findViewById(R.id.img_sticker);
            ImageView borderIcon = (ImageView) findViewById(R.id.img_outline);
            ImageView photoCropIcon = (ImageView) findViewById(R.id.img_crop);
            ImageView rotateIcon = (ImageView) findViewById(R.id.img_rotate);
        } else {
            finish();
        }
    }

    /**
     * Stops the request queue, so pending responses are not delivered, and releases the ads before
     * the activity goes.
     */
    @Override
    public void onDestroy() {
        requestQueue.stop();
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle pause to the rewarded video ad, as onResume does for resume.
        rewardAd.pause(this);
    }

    /**
     * Opens the picker only when the storage request was the one answered and the permission is
     * now held; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == AppConstants.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE && hasStoragePermission()) {
            openImagePicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the full-screen flags each time the screen returns, then resumes the rewarded
        // ad.
        getWindow().getDecorView().setSystemUiVisibility(5894);
        rewardAd.resume(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returning, for example after a dialog closes, reapplies the full-screen flags on
        // KitKat and later.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The video plays as soon as it has loaded, after the spinner shown by loadRewardAd is
        // hidden.
        toggleProgressDialog(false);
        showRewardAd();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * Mirror of hideView: fades alpha to 1 over 100 ms and sets VISIBLE only when the fade ends,
     * so getVisibility reads GONE until then.
     */
    public void showView(final View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.VISIBLE);
                }
            });
        } else
            v.setVisibility(View.VISIBLE);
    }

    /**
     * Flower-wheel picker starting from selectedColor. Only OK has an effect, tinting the front
     * layer with the chosen color.
     */
    public void showColorPicker() {
        com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(this)
                .setTitle("Choose color")
                .initialColor(selectedColor)
                .wheelType(com.flask.colorpicker.ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new com.flask.colorpicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                    }
                })
                .setPositiveButton("ok", new com.flask.colorpicker.builder.ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int chosenColor, Integer[] allColors) {
                        applyFrontColorFilter(chosenColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Save runs SaveImageTask(true, true), which finishes after a successful save; Discard
     * finishes immediately without saving.
     */
    public void showSaveChangesDialog() {
        try {
            dismissSaveDialog();
            android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(ImageUtils.getThemedContext(getActivity()));
            alertBuilder.setTitle(R.string.save_changes);
            alertBuilder.setMessage(R.string.save_changes_msg);
            alertBuilder.setCancelable(true);
            alertBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                        new SaveImageTask(true, true).execute(canvasFrame);
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
            });
            alertBuilder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                        getActivity().finish();
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
            });
            saveChangesDialog = alertBuilder.create();
            saveChangesDialog.show();
            // The buttons take the saved theme color, falling back to #D32F2F.
            int colorPrimary = Color.parseColor(ImageUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#D32F2F"));
            saveChangesDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorPrimary);
            saveChangesDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorPrimary);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Leaves activeSticker set, so the next setActiveSticker still switches it off first.
     */
    public void clearStickerEdit() {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * Gathers selected items across all eleven lists and clears each flag on the way, so the next
     * dialog starts unselected. Each non-empty path is then loaded as a sticker. Example: tapping
     * one emoji in category 5 yields one addStickerFromPath call.
     */
    public void addSelectedStickers() {
        selectedStickerItems.clear();
        for (int i = 0; i < cameraStickerItems.size(); i++) {
            if (cameraStickerItems.get(i).isSelected) {
                selectedStickerItems.add(cameraStickerItems.get(i));
            }
            cameraStickerItems.get(i).isSelected = false;
        }
        for (int i = 0; i < imageStickerItems.size(); i++) {
            if (imageStickerItems.get(i).isSelected) {
                selectedStickerItems.add(imageStickerItems.get(i));
            }
            imageStickerItems.get(i).isSelected = false;
        }
        for (int i = 0; i < paintStickerItems.size(); i++) {
            if (paintStickerItems.get(i).isSelected) {
                selectedStickerItems.add(paintStickerItems.get(i));
            }
            paintStickerItems.get(i).isSelected = false;
        }
        for (int i = 0; i < emoji4Items.size(); i++) {
            if (emoji4Items.get(i).isSelected) {
                selectedStickerItems.add(emoji4Items.get(i));
            }
            emoji4Items.get(i).isSelected = false;
        }
        for (int i = 0; i < emoji5Items.size(); i++) {
            if (emoji5Items.get(i).isSelected) {
                selectedStickerItems.add(emoji5Items.get(i));
            }
            emoji5Items.get(i).isSelected = false;
        }
        for (int i = 0; i < emoji6Items.size(); i++) {
            if (emoji6Items.get(i).isSelected) {
                selectedStickerItems.add(emoji6Items.get(i));
            }
            emoji6Items.get(i).isSelected = false;
        }
        for (int i = 0; i < emoji7Items.size(); i++) {
            if (emoji7Items.get(i).isSelected) {
                selectedStickerItems.add(emoji7Items.get(i));
            }
            emoji7Items.get(i).isSelected = false;
        }
        for (int i = 0; i < emoji8Items.size(); i++) {
            if (emoji8Items.get(i).isSelected) {
                selectedStickerItems.add(emoji8Items.get(i));
            }
            emoji8Items.get(i).isSelected = false;
        }
        for (int i = 0; i < emoji9Items.size(); i++) {
            if (emoji9Items.get(i).isSelected) {
                selectedStickerItems.add(emoji9Items.get(i));
            }
            emoji9Items.get(i).isSelected = false;
        }
        for (int i = 0; i < emoji10Items.size(); i++) {
            if (emoji10Items.get(i).isSelected) {
                selectedStickerItems.add(emoji10Items.get(i));
            }
            emoji10Items.get(i).isSelected = false;
        }
        for (int i = 0; i < emoji11Items.size(); i++) {
            if (emoji11Items.get(i).isSelected) {
                selectedStickerItems.add(emoji11Items.get(i));
            }
            emoji11Items.get(i).isSelected = false;
        }

        if (selectedStickerItems.size() > 0) {
            for (int i = 0; i < selectedStickerItems.size(); i++) {
                String selectedStickerPath = selectedStickerItems.get(i).path;
                if (selectedStickerPath != null && selectedStickerPath.length() != 0) {
                    addStickerFromPath(selectedStickerPath);
                }
            }
        }
    }

    /**
     * ACTION_PICK for any image type, excluded from recents and answered as request 292. The
     * spinner shown here is hidden in onActivityResult.
     */
    public void openImagePicker() {
        try {
            toggleProgressDialog(true);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 292);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Loads the picked file through the same delete, decode and copy sequence as the first photo,
     * and shows an alert when the file no longer exists.
     */
    public void loadPickedImage() {
        if (pickedFile != null && pickedFile.exists()) {
            imagePath = pickedFile.getAbsolutePath();
            AppLog.debug(logTag, "file_path::" + imagePath);
            try {
                deleteLocalFile(foregroundFileName);
                Bitmap inputBitmap = BitmapLoader.getInstance().decode(getActivity(), imagePath);
                if (inputBitmap != null) {
                    loadEditedImage("file:///" + saveBitmap(inputBitmap, foregroundFileName));
                }
                deleteLocalFile(backgroundFileName);
                if (inputBitmap != null) {
                    backgroundUri = "file:///" + saveBitmap(inputBitmap, backgroundFileName);
                    stickersLoaded = false;
                    backgroundsLoaded = false;
                    loadBackImage(backgroundUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            alertHelper.showAlert(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Applies the chosen lookup filter to editedBitmap on a background thread and shows the
     * result. Position 0 restores the unfiltered photo, and position p uses lookupFilterPaths[p -
     * 1], so positions 1 to 21 cover lookup0 to lookup20.
     */
    private class ImageFilterTask extends AsyncTask<Void, Void, Bitmap> {
        int filterIndex = 1;

        public ImageFilterTask(int filterIndex) {
            this.filterIndex = filterIndex;
        }

        protected Bitmap applyFilter(Void... params) {
            try {
                if (filterIndex == 0) {
                    filteredBitmap = editedBitmap;
                } else {
                    // Each call loads the lookup asset and runs a new pass over editedBitmap. On
                    // an exception, the previous filteredBitmap is returned and shown.
                    gpuFilter.setBitmap(ImageUtils.loadAssetBitmap(getActivity(), lookupFilterPaths.get(filterIndex - 1)));
                    gpuImage.setImage(editedBitmap);
                    gpuImage.setFilter(gpuFilter);
                    filteredBitmap = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                AppLog.error(e);
            }
            return filteredBitmap;
        }

        protected void showFilteredImage(Bitmap filtered) {
            super.onPostExecute(filtered);
            toggleProgressDialog(false);
            if (filtered != null) {
                backImageView.setImageBitmap(filtered);
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return applyFilter(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showFilteredImage(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleProgressDialog(true);
        }
    }

    /**
     * Background Async task to download file
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Folder the file is written to, taken from currentDir when the task is built.
         */
        File outputDir;

        public DownloadTask(File dir) {
            outputDir = dir;
        }

        /**
         * Sends a GET and, on HTTP 200, streams the body 1 KB at a time into
         * outputDir/<downloadIndex>.png. Progress is bytes read over the entity length times 100;
         * 512 of 2048 bytes gives 25. Any other status or an exception returns null.
         */
        protected String downloadAndSave(String... params) {
            int totalRead = 0;
            Log.i("TAG", "doInBackground(Params... params) called");
            try {
                HttpResponse response = new org.apache.http.impl.client.DefaultHttpClient().execute(new org.apache.http.client.methods.HttpGet(params[0]));
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    long contentLength = entity.getContentLength();
                    File outputFile = new File(outputDir, downloadIndex + ".png");
                    try (InputStream input = entity.getContent(); FileOutputStream output = new FileOutputStream(outputFile)) {
                        byte[] data = new byte[1024];
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                            totalRead += count;
                            buffer.write(data, 0, count);
                            // publish the progress
                            publishProgress((int) ((float) totalRead / contentLength * 100.0f));
                        }
                        return new String(buffer.toByteArray(), "gb2312");
                    }
                }
            } catch (Exception e) {
                // writing exception to log
                Log.e("TAG", e.getMessage());
            }
            return null;
        }

        /**
         * Advances to the next URL whatever the result, so a failed file is skipped rather than
         * retried; it runs on the main thread through onPostExecute.
         */
        protected void onDownloadFinished(String result) {
            downloadIndex++;
            downloadNextImage(currentDir);
        }

        protected void onDownloadProgress(Integer... progress) {
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadAndSave(params);
        }

        @Override
        protected void onPreExecute() {
            Log.i("TAG", "onPreExecute() called");
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            onDownloadProgress(progress);
        }

        @Override
        protected void onPostExecute(String file_url) {
            onDownloadFinished(file_url);
        }
    }

    /**
     * Renders canvasFrame to a bitmap and saves it. finishAfterSave takes priority and closes the
     * editor. Otherwise shareAfterSave opens ShareActivity with the saved path, and with both
     * false it only shows a toast.
     */
    private class SaveImageTask extends AsyncTask<FrameLayout, Void, String> {

        final boolean shareAfterSave;
        final boolean finishAfterSave;

        public SaveImageTask(boolean shareAfterSave, boolean finishAfterSave) {
            this.shareAfterSave = shareAfterSave;
            this.finishAfterSave = finishAfterSave;
        }

        protected String renderAndSave(FrameLayout... params) {
            String output_path = null;
            try {
                Bitmap outputBitmap = ImageUtils.getBitmapFromView(params[0]);
                // The rendered bitmap is also kept in the static AdsHelper.savedBitmap.
                AdsHelper.savedBitmap = outputBitmap;
                if (outputBitmap != null) {
                    output_path = ImageUtils.saveImage(getActivity(), outputBitmap, outputFileName, jpegQuality, imageFormat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output_path;
        }

        protected void onSaveFinished(String result) {
            super.onPostExecute(result);
            try {
                toggleProgressDialog(false);
                // A null or empty path means nothing was written. The spinner is hidden,
                // hasUnsavedChanges stays set, and no message is shown.
                if (result == null || result.length() == 0) {
                    return;
                }
                // Cleared only after a successful save, so back no longer asks to save.
                hasUnsavedChanges = false;
                if (finishAfterSave) {
                    Toast.makeText(getActivity(), R.string.saved_success, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else if (shareAfterSave) {
                    if (AdsHelper.isNetworkAvailable(getApplicationContext())) {
                        AdsHelper.showFullScreenAd(getApplicationContext());
                    }
                    Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                    intent.putExtra("result", result);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.saved_success, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                AppLog.error(e);
            }
        }

        @Override
        protected String doInBackground(FrameLayout... params) {
            return renderAndSave(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before rendering starts and hidden first thing in onSaveFinished.
            toggleProgressDialog(true);
        }
    }
}
