/*
 * Loads the passed picture, scaled to the screen by BitmapLoader, into CropImageView; Done copies
 * the pixels under the rectangle, writes them through LocalImageFile to the private files folder
 * and hands the path back to the caller.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.eldezo.piclabphotoeditor.CommonDataUtils.BitmapLoader;
import com.eldezo.piclabphotoeditor.R;

import java.io.IOException;

/**
 * Crops the picture given as "image_uri" (a file path): the user drags the crop rectangle and Done
 * returns the cropped JPEG's path as "cropp_path". Back returns no result.
 */
public class CropActivity extends AppCompatActivity {

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // The extra holds a file path, not a uri; a null bitmap from an unreadable file closes the
        // screen with a toast.
        Bitmap bitmap = BitmapLoader.getInstance().decode(this, getIntent().getStringExtra("image_uri"));
        if (bitmap == null) {
            Toast.makeText(this, R.string.cant_get_image, Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps the Done listener from being set up on a finishing screen.
            return;
        }
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.btn_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Every crop writes the same cropped.jpg, so a later crop replaces the file
                    // the previous result pointed to.
                    String path = LocalImageFile.save(CropActivity.this, cropImageView.getCroppedBitmap(),
                            "cropped.jpg", Bitmap.CompressFormat.JPEG);
                    setResult(RESULT_OK, new Intent().putExtra("cropp_path", path));
                    finish();
                } catch (IOException e) {
                    // On a write failure the screen stays open with the rectangle unchanged, so
                    // the user can press Done again.
                    Toast.makeText(CropActivity.this, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
