/*
 * Decodes the saved file at screen size for display and, on Share, wraps the same path in a file
 * uri for an ACTION_SEND intent shown through the system chooser.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.eldezo.piclabphotoeditor.CommonDataUtils.BitmapLoader;
import com.eldezo.piclabphotoeditor.R;

import java.io.File;

/**
 * Shows the saved picture given as "result" (a file path); Share sends it through the system
 * chooser.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Final so the click listener can capture it; a null bitmap from the loader leaves the
        // image view empty.
        final String path = getIntent().getStringExtra("result");
        ImageView imageView = (ImageView) findViewById(R.id.share_image);
        imageView.setImageBitmap(BitmapLoader.getInstance().decode(this, path));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The wildcard type lets any app that accepts images appear, whatever the file's
                // format.
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(intent, getString(R.string.share_image_using)));
            }
        });
    }
}
