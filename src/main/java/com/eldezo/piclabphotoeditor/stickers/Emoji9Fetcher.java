package com.eldezo.piclabphotoeditor.stickers;

import android.content.Context;

import com.eldezo.piclabphotoeditor.prefs.PrefsStore;

import java.util.List;

/**
 * Stores the sticker urls of category 9 from the sticker server's response.
 */
public class Emoji9Fetcher extends EmojiFetcher {

    public static String[] images;

    public Emoji9Fetcher(String response) {
        super(response);
    }

    @Override
    protected void store(Context context, List<String> urls) {
        PrefsStore.setEmoji9Files(context, urls);
        PrefsStore.setEmoji9Source(context, OFFLINE);
    }
}
