package com.eldezo.piclabphotoeditor.prefs;

import android.content.Context;

/**
 * Stores a flag that a sticker download is under way.
 */
public class CacheFlagStore {

    public static void markDownloading(Context context) {
        context.getSharedPreferences("cache_flags", Context.MODE_PRIVATE).edit().putBoolean("downloading", true).apply();
    }
}
