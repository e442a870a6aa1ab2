/*
 * Done reads the typed text and draws it once in black at a 48-pixel text size onto a bitmap sized
 * by the font: the width is the measured advance rounded up and the height runs from ascent to
 * descent. The bitmap is written as text.png in the private files folder through LocalImageFile
 * and its path returned to the caller.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldezo.piclabphotoeditor.R;

import java.io.IOException;

/**
 * Renders the typed text onto a transparent PNG just big enough for it and returns its path as
 * "text_path". Empty text only shows a toast.
 */
public class TextActivity extends AppCompatActivity {

    EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = (EditText) findViewById(R.id.edit_text_input);
        findViewById(R.id.btn_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textInput.getText().toString();
                // Only an empty string is refused; text of spaces alone still produces a bitmap.
                if (text.length() == 0) {
                    Toast.makeText(TextActivity.this, R.string.type_text_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    setResult(RESULT_OK, new Intent().putExtra("text_path", saveText(text)));
                    finish();
                } catch (IOException e) {
                    Toast.makeText(TextActivity.this, R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private String saveText(String text) throws IOException {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setColor(Color.BLACK);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Example: a measured width of 100.3 becomes 101 pixels; with ascent -45 and descent 12
        // the height is 12 - (-45) = 57 pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                metrics.descent - metrics.ascent, Bitmap.Config.ARGB_8888);
        // Putting the baseline at -ascent places the ascent line on the bitmap's top edge and the
        // descent line on its bottom edge, so the glyphs fill the height without clipping.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return LocalImageFile.save(this, bitmap, "text.png", Bitmap.CompressFormat.PNG);
    }
}
