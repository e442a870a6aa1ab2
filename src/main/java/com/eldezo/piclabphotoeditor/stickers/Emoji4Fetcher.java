package com.eldezo.piclabphotoeditor.stickers;

import android.content.Context;

import com.eldezo.piclabphotoeditor.prefs.PrefsStore;

import java.util.List;

/**
 * Stores the sticker urls of category 4 from the sticker server's response.
 */
public class Emoji4Fetcher extends EmojiFetcher {

    public static String[] images;

    public Emoji4Fetcher(String response) {
        super(response);
    }

    @Override
    protected void store(Context context, List<String> urls) {
        PrefsStore.setEmoji4Files(context, urls);
        PrefsStore.setEmoji4Source(context, OFFLINE);
    }
}
