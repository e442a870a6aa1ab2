package com.eldezo.piclabphotoeditor.stickers;

import android.content.Context;

import com.eldezo.piclabphotoeditor.prefs.PrefsStore;

import java.util.List;

/**
 * Stores the sticker urls of category 7 from the sticker server's response.
 */
public class Emoji7Fetcher extends EmojiFetcher {

    public static String[] images;

    public Emoji7Fetcher(String response) {
        super(response);
    }

    @Override
    protected void store(Context context, List<String> urls) {
        PrefsStore.setEmoji7Files(context, urls);
        PrefsStore.setEmoji7Source(context, OFFLINE);
    }
}
