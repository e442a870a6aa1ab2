package com.eldezo.piclabphotoeditor.stickers;

import android.content.Context;

import com.eldezo.piclabphotoeditor.prefs.PrefsStore;

import java.util.List;

/**
 * Stores the sticker urls of category 11 from the sticker server's response.
 */
public class Emoji11Fetcher extends EmojiFetcher {

    public static String[] images;

    public Emoji11Fetcher(String response) {
        super(response);
    }

    @Override
    protected void store(Context context, List<String> urls) {
        PrefsStore.setEmoji11Files(context, urls);
        PrefsStore.setEmoji11Source(context, OFFLINE);
    }
}
