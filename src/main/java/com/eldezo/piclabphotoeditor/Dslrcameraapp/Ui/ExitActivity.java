/*
 * Shows an exit confirmation screen: tapping the "yes" view finishes this activity, tapping "no"
 * starts the Dashboard activity, and the back key is ignored so the user has to pick one. onCreate
 * wires both text views to this activity's onClick and shows a short toast when AdsHelper reports
 * no network.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldezo.piclabphotoeditor.ads.AdsHelper;
import com.eldezo.piclabphotoeditor.R;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    TextView yesButton;
    TextView noButton;
    GridView exitListView;

    /**
     * The empty body replaces the default behaviour, so pressing back never closes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvYes:
                finish();
                break;
            case R.id.tvNo:
                startActivity(new Intent(getApplicationContext(), Dashboard.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actvity_exit);
        activity = this;
        yesButton = (TextView) findViewById(R.id.tvYes);
        yesButton.setOnClickListener(this);
        noButton = (TextView) findViewById(R.id.tvNo);
        noButton.setOnClickListener(this);
        exitListView = (GridView) findViewById(R.id.listViewexit);
        if (!AdsHelper.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "Please cheked your internet connection!!", Toast.LENGTH_SHORT).show();
        }
    }
}
