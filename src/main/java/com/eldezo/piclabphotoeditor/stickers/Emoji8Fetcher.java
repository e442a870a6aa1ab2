package com.eldezo.piclabphotoeditor.stickers;

import android.content.Context;

import com.eldezo.piclabphotoeditor.prefs.PrefsStore;

import java.util.List;

/**
 * Stores the sticker urls of category 8 from the sticker server's response.
 */
public class Emoji8Fetcher extends EmojiFetcher {

    public static String[] images;

    public Emoji8Fetcher(String response) {
        super(response);
    }

    @Override
    protected void store(Context context, List<String> urls) {
        PrefsStore.setEmoji8Files(context, urls);
        PrefsStore.setEmoji8Source(context, OFFLINE);
    }
}
