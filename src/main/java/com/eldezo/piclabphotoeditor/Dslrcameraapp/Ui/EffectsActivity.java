/*
 * Effect picker: decodes the passed picture at screen size as a preview and lists Original
 * followed by EFFECT_COUNT numbered labels built from the effect_label format string. The tapped
 * row's position is returned as the result, so position n from 1 to 21 picks the n-th effect and 0
 * picks none; no effect is applied on this screen.
 */
package com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldezo.piclabphotoeditor.CommonDataUtils.BitmapLoader;
import com.eldezo.piclabphotoeditor.R;

import java.util.ArrayList;

/**
 * Shows the picture given as "image_uri" over a list of "Original" and the lookup effects; a tap
 * returns the item's position as "effect_position" (0 = Original). MainActivity applies the effect.
 */
public class EffectsActivity extends AppCompatActivity {

    /**
     * One per lookup table in assets lookupFliter/.
     */
    private static final int EFFECT_COUNT = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);
        ImageView preview = (ImageView) findViewById(R.id.effects_preview);
        // A null bitmap from an unreadable path leaves the preview empty; the list still works.
        preview.setImageBitmap(BitmapLoader.getInstance().decode(this, getIntent().getStringExtra("image_uri")));
        ArrayList<String> labels = new ArrayList<String>();
        labels.add(getString(R.string.effect_original));
        // Starting at 1 keeps each label at the position of its number: label i sits at row i,
        // after Original at row 0.
        for (int i = 1; i <= EFFECT_COUNT; i++) {
            labels.add(getString(R.string.effect_label, i));
        }
        ListView listView = (ListView) findViewById(R.id.effects_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leaving with Back instead returns RESULT_CANCELED with no position.
                setResult(RESULT_OK, new Intent().putExtra("effect_position", position));
                finish();
            }
        });
    }
}
