/*
 * Shows, as a vertical list, the app entries that ExitGoogleActivity put into its static
 * sharedApps just before starting this screen, and opens an entry's link when it is tapped.
 * onCreate styles the status bar, inflates the layout, builds the list and then initialises the
 * shared image loader.
 */
package com.eldezo.piclabphotoeditor.PlayStore;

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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.eldezo.piclabphotoeditor.CommonDataUtils.AppLog;
import com.eldezo.piclabphotoeditor.PlayStore.adapter.AppListAdapter;
import com.eldezo.piclabphotoeditor.R;
import com.eldezo.piclabphotoeditor.util.ItemClickSupport;

public class ListAppActivity extends AppCompatActivity{

    RecyclerView recyclerView;
    /**
     * getInstance returns the library's process-wide singleton, which is the same loader object
     * that ExitGoogleActivity uses.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * When sharedApps is empty, no layout manager, adapter or click listener is attached, and the
     * screen stays blank.
     */
    private void initRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.recyler_view);
        if(ExitGoogleActivity.sharedApps.size() > 0){
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
            AppListAdapter appAdapter = new AppListAdapter(getApplicationContext(), ExitGoogleActivity.sharedApps, imageLoader);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(appAdapter);

            ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, int position, View view) {
                    // The position indexes sharedApps directly. This holds only because the adapter
                    // was built on that same list. The link is the server's "applink" value.
                    Uri uri  = Uri.parse(ExitGoogleActivity.sharedApps.get(position).getAppLink());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // A tap on an entry views its link, which typically opens the store app when
                    // the link is a store URI.
                    goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try{
                        startActivity(goToMarket);
                    }catch (ActivityNotFoundException ex){
                        Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Exceptions from init are logged through AppLog and not rethrown.
     */
    private void initImageLoader(){
        try{
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }catch (Exception ex){
            AppLog.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.play_status_bar_color));
        }
        setContentView(R.layout.app_list_play_layout);
        initRecyclerView();
        initImageLoader();
    }
}
