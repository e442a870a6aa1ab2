package com.eldezo.piclabphotoeditor.stickers;

import android.content.Context;

import com.eldezo.piclabphotoeditor.prefs.PrefsStore;

import java.util.List;

/**
 * Stores the sticker urls of category 6 from the sticker server's response.
 */
public class Emoji6Fetcher extends EmojiFetcher {

    public static String[] images;

    public Emoji6Fetcher(String response) {
        super(response);
    }

    @Override
    protected void store(Context context, List<String> urls) {
        PrefsStore.setEmoji6Files(context, urls);
        PrefsStore.setEmoji6Source(context, OFFLINE);
    }
}
