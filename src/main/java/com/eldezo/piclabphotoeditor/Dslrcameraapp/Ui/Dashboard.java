/*
 * Entry screen that gates picture picking behind the read and write storage permissions: a tap
 * either picks at once or requests both permissions, and the permission callback starts the pick
 * once both are held. The picker's uri is turned into a file path by FileUriResolver and passed to
 * MainActivity as "image_uri"; a uri that yields no path only shows a toast. The static
 * currentActivity is set on each create so another screen can finish this one.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.eldezo.piclabphotoeditor.CommonDataUtils.AppConstants;
import com.eldezo.piclabphotoeditor.CommonDataUtils.FileUriResolver;
import com.eldezo.piclabphotoeditor.PlayStore.ExitGoogleActivity;
import com.eldezo.piclabphotoeditor.R;

/**
 * The start screen: "Edit photo" picks a picture and opens it in MainActivity, "My gallery" lists
 * the saved pictures, "More apps" opens the app list. Back goes to the exit screen.
 */
public class Dashboard extends StoragePermissionActivity {

    /**
     * Shares the value 101 with the permission request code; they do not clash because activity
     * results and permission results arrive through different callbacks.
     */
    private static final int PICK_IMAGE_REQUEST = 101;

    /**
     * The running start screen, so the app list's exit dialog can close it.
     */
    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        currentActivity = this;
        findViewById(R.id.btn_edit_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasStoragePermission()) {
                    pickImage();
                } else {
                    requestStoragePermission(AppConstants.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
            }
        });
        findViewById(R.id.btn_my_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyGallaryActivity.class));
            }
        });
        findViewById(R.id.btn_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ExitGoogleActivity.class));
            }
        });
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks with hasStoragePermission rather than reading grantResults, so picking starts
        // only when both permissions are now granted; a denial does nothing.
        if (requestCode == AppConstants.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE && hasStoragePermission()) {
            pickImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data or without a uri, is ignored without a
        // message.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // FileUriResolver returns null for schemes other than file and content, or when the
            // DATA column is missing or the cursor is empty.
            String path = FileUriResolver.getPath(this, data.getData());
            if (path != null) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("image_uri", path);
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.cant_get_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
        // Finishing takes the start screen off the back stack, so going back from the exit screen
        // does not return here.
        finish();
    }
}
