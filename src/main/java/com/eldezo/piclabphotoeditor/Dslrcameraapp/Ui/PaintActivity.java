/*
 * Hosts a PaintView; Done renders its strokes to a bitmap, writes it as paint.png in the private
 * files folder through LocalImageFile and returns the path, while Back returns no result.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.eldezo.piclabphotoeditor.R;

import java.io.IOException;

/**
 * Finger drawing: Done saves the drawing as a transparent PNG and returns its path as "paint_path".
 */
public class PaintActivity extends AppCompatActivity {

    PaintView paintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);
        paintView = (PaintView) findViewById(R.id.paint_view);
        findViewById(R.id.btn_paint_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // PNG keeps the transparent background around the strokes; each save replaces
                    // the same paint.png.
                    String path = LocalImageFile.save(PaintActivity.this, paintView.getBitmap(),
                            "paint.png", Bitmap.CompressFormat.PNG);
                    setResult(RESULT_OK, new Intent().putExtra("paint_path", path));
                    finish();
                } catch (IOException e) {
                    // A write failure leaves the screen open with the drawing intact, so Done can
                    // be tried again.
                    Toast.makeText(PaintActivity.this, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
