package com.eldezo.piclabphotoeditor.stickers;

import android.content.Context;

import com.eldezo.piclabphotoeditor.prefs.PrefsStore;

import java.util.List;

/**
 * Stores the sticker urls of category 10 from the sticker server's response.
 */
public class Emoji10Fetcher extends EmojiFetcher {

    public static String[] images;

    public Emoji10Fetcher(String response) {
        super(response);
    }

    @Override
    protected void store(Context context, List<String> urls) {
        PrefsStore.setEmoji10Files(context, urls);
        PrefsStore.setEmoji10Source(context, OFFLINE);
    }
}
