/*
 * Shows a store-style exit screen of seven horizontal rows of app entries, each filled from its
 * own JSON endpoint. onCreate styles the status bar, inflates the layout and creates the Volley
 * queue, then bindViews finds the rows and "more" buttons and, when the network is available,
 * sends all seven requests. Each response goes to its matching loadAppListN, which appends the
 * parsed entries to appListN and attaches a horizontal adapter to recyclerViewN once that list has
 * entries. A "more" button copies its row's list into the static sharedApps and starts
 * ListAppActivity, which reads that list. Back opens a dialog that either closes this screen and
 * two other screens or opens this app's store page.
 */
package com.eldezo.piclabphotoeditor.PlayStore;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.eldezo.piclabphotoeditor.CommonDataUtils.AppLog;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui.Dashboard;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui.MainActivity;
import com.eldezo.piclabphotoeditor.PlayStore.adapter.HorizontalAppAdapter;
import com.eldezo.piclabphotoeditor.PlayStore.model.AppItem;
import com.eldezo.piclabphotoeditor.R;
import com.eldezo.piclabphotoeditor.ads.AdsHelper;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitGoogleActivity extends AppCompatActivity {
    /**
     * Endpoint N feeds row N only: requestApiN fetches apiUrlN and hands the body to loadAppListN,
     * which fills appListN and recyclerViewN.
     */
    String apiUrl1 = "https://exitapps.example/admin_api/Exit_Api/API1/api.php";
    String apiUrl2 = "https://exitapps.example/admin_api/Exit_Api/API2/api.php";
    String apiUrl3 = "https://exitapps.example/admin_api/Exit_Api/API3/api.php";
    String apiUrl4 = "https://exitapps.example/admin_api/Exit_Api/API4/api.php";
    String apiUrl5 = "https://exitapps.example/admin_api/Exit_Api/API5/api.php";
    String apiUrl6 = "https://exitapps.example/admin_api/Exit_Api/API6/api.php";
    String apiUrl7 = "https://exitapps.example/admin_api/Exit_Api/API7/api.php";

    /**
     * Each response must be a JSON object with an array under postsKey, and each element must have
     * string values under messageKey (shown as the app name), appLinkKey and appIconKey.
     */
    String postsKey = "posts";
    String idKey = "id";
    String messageKey = "message";
    String appIconKey = "appicon";
    String appLinkKey = "applink";

    /**
     * One list per row, appended to by its loader and read by its "more" button; nothing in this
     * class removes entries from these lists.
     */
    ArrayList<AppItem> appList1 = new ArrayList<>();
    ArrayList<AppItem> appList2 = new ArrayList<>();
    ArrayList<AppItem> appList3 = new ArrayList<>();
    ArrayList<AppItem> appList4 = new ArrayList<>();
    ArrayList<AppItem> appList5 = new ArrayList<>();
    ArrayList<AppItem> appList6 = new ArrayList<>();
    ArrayList<AppItem> appList7 = new ArrayList<>();


    RecyclerView
            recyclerView1, recyclerView2,
            recyclerView3, recyclerView4,
            recyclerView5, recyclerView6,
            recyclerView7;
    TextView moreButton1, moreButton2, moreButton3, moreButton4, moreButton5, moreButton6, moreButton7;
    /**
     * Ratings are not read from the server: every parsed entry gets one of these strings chosen at
     * random by randomRating.
     */
    String[] ratings = {"5.0", "4.7", "4.5", "4.2", "5.0", "5.0", "4.2", "4.1", "5.0"};
    Random random = new Random();
    int randomIndex = 0;
    /**
     * Static hand-off list for ListAppActivity. A "more" click clears it and refills it from one
     * row just before that activity starts, and because it is static it outlives this activity
     * instance.
     */
    public static ArrayList<AppItem> sharedApps = new ArrayList<>();

    /**
     * Set from the library singleton in initImageLoader and passed to every row adapter. It is
     * assigned before init runs, so it is set even if init throws and the exception is only
     * logged.
     */
    ImageLoader imageLoader;
    /** Shared by the seven row requests; stopped in onDestroy. */
    RequestQueue requestQueue;

    /**
     * Field initializers run in declaration order, so this line must stay below ratings and
     * random; moved above them, nextRandomIndex would dereference a null field during
     * construction. It also overwrites randomIndex with the drawn index.
     */
    String initialRating = ratings[nextRandomIndex()];

    /**
     * Parses one response and binds row 7. Volley delivers responses on the main thread, so
     * touching the views here is allowed. Any missing key makes getString throw, and the single
     * catch ends the whole method. For example, with three posts where the third lacks "applink",
     * the first two stay in appList7, but no adapter is attached because the size check comes
     * after the loop.
     */
    private void loadAppList7(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONArray posts = object.getJSONArray(postsKey);
            for (int i = 0; i < posts.length(); i++) {
                AppItem appItem = new AppItem();
                JSONObject jsonObject = posts.getJSONObject(i);
                String appName = jsonObject.getString(messageKey);
                String appLink = jsonObject.getString(appLinkKey);
                String appIcon = jsonObject.getString(appIconKey);
                appItem.setAppName(appName);
                appItem.setAppLink(appLink);
                appItem.setAppIcon(appIcon);
                appItem.setRating(randomRating());
                appList7.add(appItem);
            }
            // With an empty posts array the row gets no layout manager or adapter and stays blank.
            if (appList7.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                HorizontalAppAdapter horizontalAppAdapter = new HorizontalAppAdapter(getApplicationContext(), appList7, imageLoader);
                recyclerView7.setLayoutManager(layoutManager);
                recyclerView7.setItemAnimator(new DefaultItemAnimator());
                recyclerView7.setAdapter(horizontalAppAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and binding as loadAppList7, for appList6 and recyclerView6, including partial
     * lists and no adapter on a parse failure.
     */
    private void loadAppList6(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONArray posts = object.getJSONArray(postsKey);
            for (int i = 0; i < posts.length(); i++) {
                AppItem appItem = new AppItem();
                JSONObject jsonObject = posts.getJSONObject(i);
                String appName = jsonObject.getString(messageKey);
                String appLink = jsonObject.getString(appLinkKey);
                String appIcon = jsonObject.getString(appIconKey);
                appItem.setAppName(appName);
                appItem.setAppLink(appLink);
                appItem.setAppIcon(appIcon);
                appItem.setRating(randomRating());
                appList6.add(appItem);
            }
            if (appList6.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                HorizontalAppAdapter horizontalAppAdapter = new HorizontalAppAdapter(getApplicationContext(), appList6, imageLoader);
                recyclerView6.setLayoutManager(layoutManager);
                recyclerView6.setItemAnimator(new DefaultItemAnimator());
                recyclerView6.setAdapter(horizontalAppAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and binding as loadAppList7, for appList5 and recyclerView5.
     */
    private void loadAppList5(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONArray posts = object.getJSONArray(postsKey);
            for (int i = 0; i < posts.length(); i++) {
                AppItem appItem = new AppItem();
                JSONObject jsonObject = posts.getJSONObject(i);
                String appName = jsonObject.getString(messageKey);
                String appLink = jsonObject.getString(appLinkKey);
                String appIcon = jsonObject.getString(appIconKey);
                appItem.setAppName(appName);
                appItem.setAppLink(appLink);
                appItem.setAppIcon(appIcon);
                appItem.setRating(randomRating());
                appList5.add(appItem);
            }
            if (appList5.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                HorizontalAppAdapter horizontalAppAdapter = new HorizontalAppAdapter(getApplicationContext(), appList5, imageLoader);
                recyclerView5.setLayoutManager(layoutManager);
                recyclerView5.setItemAnimator(new DefaultItemAnimator());
                recyclerView5.setAdapter(horizontalAppAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and binding as loadAppList7, for appList4 and recyclerView4.
     */
    private void loadAppList4(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONArray posts = object.getJSONArray(postsKey);
            for (int i = 0; i < posts.length(); i++) {
                AppItem appItem = new AppItem();
                JSONObject jsonObject = posts.getJSONObject(i);
                String appName = jsonObject.getString(messageKey);
                String appLink = jsonObject.getString(appLinkKey);
                String appIcon = jsonObject.getString(appIconKey);
                appItem.setAppName(appName);
                appItem.setAppLink(appLink);
                appItem.setAppIcon(appIcon);
                appItem.setRating(randomRating());
                appList4.add(appItem);
            }
            if (appList4.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                HorizontalAppAdapter horizontalAppAdapter = new HorizontalAppAdapter(getApplicationContext(), appList4, imageLoader);
                recyclerView4.setLayoutManager(layoutManager);
                recyclerView4.setItemAnimator(new DefaultItemAnimator());
                recyclerView4.setAdapter(horizontalAppAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and binding as loadAppList7, for appList3 and recyclerView3.
     */
    private void loadAppList3(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONArray posts = object.getJSONArray(postsKey);
            for (int i = 0; i < posts.length(); i++) {
                AppItem appItem = new AppItem();
                JSONObject jsonObject = posts.getJSONObject(i);
                String appName = jsonObject.getString(messageKey);
                String appLink = jsonObject.getString(appLinkKey);
                String appIcon = jsonObject.getString(appIconKey);
                appItem.setAppName(appName);
                appItem.setAppLink(appLink);
                appItem.setAppIcon(appIcon);
                appItem.setRating(randomRating());
                appList3.add(appItem);
            }
            if (appList3.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                HorizontalAppAdapter horizontalAppAdapter = new HorizontalAppAdapter(getApplicationContext(), appList3, imageLoader);
                recyclerView3.setLayoutManager(layoutManager);
                recyclerView3.setItemAnimator(new DefaultItemAnimator());
                recyclerView3.setAdapter(horizontalAppAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and binding as loadAppList7, for appList2 and recyclerView2.
     */
    private void loadAppList2(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONArray posts = object.getJSONArray(postsKey);

            for (int i = 0; i < posts.length(); i++) {
                AppItem appItem = new AppItem();
                JSONObject jsonObject = posts.getJSONObject(i);
                String appName = jsonObject.getString(messageKey);
                String appLink = jsonObject.getString(appLinkKey);
                String appIcon = jsonObject.getString(appIconKey);
                appItem.setAppName(appName);
                appItem.setAppLink(appLink);
                appItem.setAppIcon(appIcon);
                appItem.setRating(randomRating());
                appList2.add(appItem);
            }

            if (appList2.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                HorizontalAppAdapter horizontalAppAdapter = new HorizontalAppAdapter(getApplicationContext(), appList2, imageLoader);
                recyclerView2.setLayoutManager(layoutManager);
                recyclerView2.setItemAnimator(new DefaultItemAnimator());
                recyclerView2.setAdapter(horizontalAppAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and binding as loadAppList7, for appList1 and recyclerView1.
     */
    private void loadAppList1(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONArray posts = object.getJSONArray(postsKey);

            for (int i = 0; i < posts.length(); i++) {
                AppItem appItem = new AppItem();
                JSONObject jsonObject = posts.getJSONObject(i);
                String appName = jsonObject.getString(messageKey);
                String appLink = jsonObject.getString(appLinkKey);
                String appIcon = jsonObject.getString(appIconKey);
                appItem.setAppName(appName);
                appItem.setAppLink(appLink);
                appItem.setAppIcon(appIcon);
                appItem.setRating(randomRating());
                appList1.add(appItem);
            }

            if (appList1.size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                HorizontalAppAdapter horizontalAppAdapter = new HorizontalAppAdapter(getApplicationContext(), appList1, imageLoader);
                recyclerView1.setLayoutManager(layoutManager);
                recyclerView1.setItemAnimator(new DefaultItemAnimator());
                recyclerView1.setAdapter(horizontalAppAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters here. The image loader is set first so that adapters built in later
     * responses receive it. Views are looked up before any request is sent because each loader
     * writes into its RecyclerView. The requests need requestQueue, which onCreate creates before
     * calling this method.
     */
    private void bindViews() {
        initImageLoader();

        recyclerView1 = (RecyclerView) findViewById(R.id.recyler_view_1);
        recyclerView2 = (RecyclerView) findViewById(R.id.recyler_view_2);
        recyclerView3 = (RecyclerView) findViewById(R.id.recyler_view_3);
        recyclerView4 = (RecyclerView) findViewById(R.id.recyler_view_4);
        recyclerView5 = (RecyclerView) findViewById(R.id.recyler_view_5);
        recyclerView6 = (RecyclerView) findViewById(R.id.recyler_view_6);
        recyclerView7 = (RecyclerView) findViewById(R.id.recyler_view_7);

        moreButton1 = (TextView) findViewById(R.id.txt_more);
        moreButton2 = (TextView) findViewById(R.id.txt_more_2);
        moreButton3 = (TextView) findViewById(R.id.txt_more_3);
        moreButton4 = (TextView) findViewById(R.id.txt_more_4);
        moreButton5 = (TextView) findViewById(R.id.txt_more_5);
        moreButton6 = (TextView) findViewById(R.id.txt_more_6);
        moreButton7 = (TextView) findViewById(R.id.txt_more_7);

        // Clearing first keeps entries from a previously chosen row out of the hand-off. If row 1
        // has not loaded yet, appList1 is empty, so ListAppActivity receives an empty list and
        // shows nothing.
        moreButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedApps.clear();
                sharedApps.addAll(appList1);
                startActivity(new Intent(ExitGoogleActivity.this, ListAppActivity.class));
            }
        });

        // Same hand-off as the first button, using appList2.
        moreButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedApps.clear();
                sharedApps.addAll(appList2);
                startActivity(new Intent(ExitGoogleActivity.this, ListAppActivity.class));
            }
        });

        // Same hand-off as the first button, using appList3.
        moreButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedApps.clear();
                sharedApps.addAll(appList3);
                startActivity(new Intent(ExitGoogleActivity.this, ListAppActivity.class));
            }
        });

        // Same hand-off as the first button, using appList4.
        moreButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedApps.clear();
                sharedApps.addAll(appList4);
                startActivity(new Intent(ExitGoogleActivity.this, ListAppActivity.class));
            }
        });

        // Same hand-off as the first button, using appList5.
        moreButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedApps.clear();
                sharedApps.addAll(appList5);
                startActivity(new Intent(ExitGoogleActivity.this, ListAppActivity.class));
            }
        });

        // Same hand-off as the first button, using appList6.
        moreButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedApps.clear();
                sharedApps.addAll(appList6);
                startActivity(new Intent(ExitGoogleActivity.this, ListAppActivity.class));
            }
        });

        // Same hand-off as the first button, using appList7.
        moreButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedApps.clear();
                sharedApps.addAll(appList7);
                startActivity(new Intent(ExitGoogleActivity.this, ListAppActivity.class));
            }
        });

        // Without a network no request is sent, so every row stays unbound and every "more" button
        // hands over an empty list.
        if(AdsHelper.isNetworkAvailable(getApplicationContext())){
            requestApi1();
            requestApi2();
            requestApi3();
            requestApi4();
            requestApi5();
            requestApi6();
            requestApi7();
        }
    }

    /**
     * Any exception from getting or initialising the loader is logged through AppLog and not
     * rethrown, so the screen still opens.
     */
    private void initImageLoader(){
        try{
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }catch (Exception ex){
            AppLog.logException(ex);
        }
    }

    /**
     * This two-listener StringRequest constructor issues a GET. On success the raw body goes to
     * loadAppList7. The error listener does nothing, so a failed request leaves row 7 empty with
     * no message to the user.
     */
    private void requestApi7() {
        StringRequest request = new StringRequest(apiUrl7, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadAppList7(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(request);
    }


    /**
     * Same GET-and-load flow as requestApi7, for endpoint 6 into row 6.
     */
    private void requestApi6() {
        StringRequest request = new StringRequest(apiUrl6, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadAppList6(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(request);
    }

    /**
     * Same GET-and-load flow as requestApi7, for endpoint 5 into row 5.
     */
    private void requestApi5() {
        StringRequest request = new StringRequest(apiUrl5, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadAppList5(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(request);
    }

    /**
     * Same GET-and-load flow as requestApi7, for endpoint 4 into row 4.
     */
    private void requestApi4() {
        StringRequest request = new StringRequest(apiUrl4, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadAppList4(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(request);
    }

    /**
     * Same GET-and-load flow as requestApi7, for endpoint 3 into row 3.
     */
    private void requestApi3() {
        StringRequest request = new StringRequest(apiUrl3, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadAppList3(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(request);
    }

    /**
     * Same GET-and-load flow as requestApi7, for endpoint 2 into row 2.
     */
    private void requestApi2() {
        StringRequest request = new StringRequest(apiUrl2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadAppList2(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(request);
    }

    /**
     * Same GET-and-load flow as requestApi7, for endpoint 1 into row 1.
     */
    private void requestApi1() {
        StringRequest request = new StringRequest(apiUrl1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadAppList1(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(request);
    }

    /**
     * super is not called, so pressing back alone never closes this screen; it only closes through
     * the dialog's "no thanks" action.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Builds a title-less dialog from back_dialog_layout with two actions. "No thanks" closes the
     * screens, and the rl_yes area opens the store page. Both actions dismiss the dialog first.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.back_dialog_layout);
        final TextView noButton = (TextView) dialog.findViewById(R.id.txt_no_thanks);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Those static references may be null if those screens were never created or were
                // already cleared, so each is checked before finish is called. This activity
                // finishes last.
                if (Dashboard.currentActivity != null) {
                	Dashboard.currentActivity.finish();
                }
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                finish();
            }
        });
        final RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.rl_yes);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The market URI is built from this app's own package name, so it targets this
                // app's store listing. If no installed app handles market URIs, the catch shows a
                // toast and the activity stays open.
                Uri uri = Uri.parse("market://details?id=" + ExitGoogleActivity.this.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitGoogleActivity.this, " unable to find market app",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Draws an index from 0 to ratings.length - 1 (0 to 8 for the nine entries), stores it in
     * randomIndex and returns it.
     */
    public int nextRandomIndex() {
        randomIndex = random.nextInt(ratings.length);
        return randomIndex;
    }
    /**
     * Draws independently of nextRandomIndex and leaves randomIndex unchanged; each call can
     * return any of the nine strings, repeats included.
     */
    public String randomRating() {
        return ratings[random.nextInt(ratings.length)];
    }

    /**
     * The status-bar color is set only on API 21 and above, where setStatusBarColor exists.
     * Translucent status is cleared so the color is drawn. setContentView and the queue must both
     * come before bindViews, which looks up views and adds requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.play_status_bar_color));
        }
        setContentView(R.layout.exit_layout);
        requestQueue = Volley.newRequestQueue(this);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads before the activity is torn down; requestQueue is
        // always set because onCreate assigns it.
        requestQueue.stop();
        super.onDestroy();
    }
}
