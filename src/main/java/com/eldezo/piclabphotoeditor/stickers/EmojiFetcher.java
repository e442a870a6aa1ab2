/*
 * Parses a sticker server response into a list of sticker urls and passes that list to the
 * subclass's store, which saves it for one category. The response is kept from construction, and
 * nothing is parsed until parse is called.
 */
package com.eldezo.piclabphotoeditor.stickers;

import android.content.Context;

import com.eldezo.piclabphotoeditor.CommonDataUtils.AppLog;
import com.eldezo.piclabphotoeditor.Dslrcameraapp.Ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a sticker server response {"posts":[{"message":"<url>"},...]}; each subclass stores the
 * urls as its category's file list.
 */
public abstract class EmojiFetcher {

    protected static final String OFFLINE = "Offline";

    private final String response;

    protected EmojiFetcher(String response) {
        this.response = response;
    }

    public void parse() {
        try {
            // A missing key or a wrong type anywhere throws JSONException, so the catch logs it
            // and nothing is stored for that response. An empty posts array still stores an empty
            // list.
            JSONArray posts = new JSONObject(response).getJSONArray("posts");
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < posts.length(); i++) {
                urls.add(posts.getJSONObject(i).getString("message"));
            }
            store(MainActivity.appActivity, urls);
        } catch (JSONException e) {
            AppLog.error(e);
        }
    }

    protected abstract void store(Context context, List<String> urls);
}
