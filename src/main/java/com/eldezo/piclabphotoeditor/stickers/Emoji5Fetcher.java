package com.eldezo.piclabphotoeditor.stickers;

import android.content.Context;

import com.eldezo.piclabphotoeditor.prefs.PrefsStore;

import java.util.List;

/**
 * Stores the sticker urls of category 5 from the sticker server's response.
 */
public class Emoji5Fetcher extends EmojiFetcher {

    public static String[] images;

    public Emoji5Fetcher(String response) {
        super(response);
    }

    @Override
    protected void store(Context context, List<String> urls) {
        PrefsStore.setEmoji5Files(context, urls);
        PrefsStore.setEmoji5Source(context, OFFLINE);
    }
}
