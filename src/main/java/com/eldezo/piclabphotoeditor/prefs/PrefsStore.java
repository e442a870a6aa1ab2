/*
 * Keeps all values in the private editor_prefs file; every setter writes with apply, so disk
 * writes are asynchronous while later reads in the process already see the new value. Strings and
 * ints go through small helpers, and string lists are stored as JSON array text and rebuilt into a
 * new ArrayList on every read. Each public accessor is a one-line wrapper bound to a fixed key,
 * with a default returned when the key is absent.
 */
package com.eldezo.piclabphotoeditor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor settings kept in one SharedPreferences file: the background list and its source, the list
 * limits, and for sticker categories 4-11 the file list, its source and the lock ("On" until the
 * reward sets "Off").
 */
public class PrefsStore {

    /**
     * Renaming this points every accessor at another file, so stored values would appear lost.
     */
    private static final String PREFS_NAME = "editor_prefs";

    /**
     * The platform caches SharedPreferences per name, so fetching it on each call does not reload
     * the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * defaultValue comes back only when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    private static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    private static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Ints use their own keys; no key in this class is shared between a string and an int.
     */
    private static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    private static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Lists are stored as a JSON array string. */
    private static List<String> getList(Context context, String key) {
        List<String> list = new ArrayList<>();
        try {
            // A missing key parses as an empty array, giving an empty list.
            JSONArray array = new JSONArray(getString(context, key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // getString turns non-string entries, such as numbers, into their text.
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Text that is not a JSON array is logged and an empty list is returned instead of an
            // exception.
            e.printStackTrace();
        }
        return list;
    }

    private static void setList(Context context, String key, List<String> list) {
        // A list holding a and b is stored as the text ["a","b"]; setting replaces the whole list,
        // as there is no append.
        setString(context, key, new JSONArray(list).toString());
    }

    /**
     * The source and the list are separate keys written by separate calls, so one can change
     * without the other.
     */
    public static String getBackgroundSource(Context context) { return getString(context, "background_source", ""); }
    public static void setBackgroundSource(Context context, String source) { setString(context, "background_source", source); }
    public static List<String> getSavedBackgrounds(Context context) { return getList(context, "backgrounds"); }
    /**
     * Takes an ArrayList, while the emoji file setters take any List; both go through setList.
     */
    public static void saveBackgrounds(Context context, ArrayList<String> backgrounds) { setList(context, "backgrounds", backgrounds); }

    /**
     * Defaults when unset: 10 colours, 4 backgrounds, 5 outlines and 5 brush effects; the setters
     * store any int with no range check.
     */
    public static int getColorLimit(Context context) { return getInt(context, "color_limit", 10); }
    public static void setColorLimit(Context context, int limit) { setInt(context, "color_limit", limit); }
    public static int getBackgroundLimit(Context context) { return getInt(context, "background_limit", 4); }
    public static void setBackgroundLimit(Context context, int limit) { setInt(context, "background_limit", limit); }
    public static int getOutlineLimit(Context context) { return getInt(context, "outline_limit", 5); }
    public static void setOutlineLimit(Context context, int limit) { setInt(context, "outline_limit", limit); }
    public static int getBrushLimit(Context context) { return getInt(context, "brush_limit", 5); }
    public static void setBrushLimit(Context context, int limit) { setInt(context, "brush_limit", limit); }

    /**
     * Categories 4 to 11 each have the same six accessors, with the category number inside every
     * key, such as emoji4_files.
     */
    public static List<String> getEmoji4Files(Context context) { return getList(context, "emoji4_files"); }
    public static void setEmoji4Files(Context context, List<String> files) { setList(context, "emoji4_files", files); }
    public static String getEmoji4Source(Context context) { return getString(context, "emoji4_source", ""); }
    public static void setEmoji4Source(Context context, String source) { setString(context, "emoji4_source", source); }
    /**
     * The lock is free text defaulting to On; the setter stores whatever string it gets, with no
     * check against On and Off.
     */
    public static String getEmoji4Lock(Context context) { return getString(context, "emoji4_lock", "On"); }
    public static void setEmoji4Lock(Context context, String lock) { setString(context, "emoji4_lock", lock); }

    /**
     * Category 5 keys: emoji5_files, emoji5_source and emoji5_lock, with the same defaults as
     * category 4.
     */
    public static List<String> getEmoji5Files(Context context) { return getList(context, "emoji5_files"); }
    public static void setEmoji5Files(Context context, List<String> files) { setList(context, "emoji5_files", files); }
    public static String getEmoji5Source(Context context) { return getString(context, "emoji5_source", ""); }
    public static void setEmoji5Source(Context context, String source) { setString(context, "emoji5_source", source); }
    public static String getEmoji5Lock(Context context) { return getString(context, "emoji5_lock", "On"); }
    public static void setEmoji5Lock(Context context, String lock) { setString(context, "emoji5_lock", lock); }

    /**
     * Category 6 keys follow the same pattern; a locked category still returns its stored file
     * list, since the getters do not read the lock.
     */
    public static List<String> getEmoji6Files(Context context) { return getList(context, "emoji6_files"); }
    public static void setEmoji6Files(Context context, List<String> files) { setList(context, "emoji6_files", files); }
    public static String getEmoji6Source(Context context) { return getString(context, "emoji6_source", ""); }
    public static void setEmoji6Source(Context context, String source) { setString(context, "emoji6_source", source); }
    public static String getEmoji6Lock(Context context) { return getString(context, "emoji6_lock", "On"); }
    public static void setEmoji6Lock(Context context, String lock) { setString(context, "emoji6_lock", lock); }

    /**
     * Category 7 keys: emoji7_files, emoji7_source and emoji7_lock.
     */
    public static List<String> getEmoji7Files(Context context) { return getList(context, "emoji7_files"); }
    public static void setEmoji7Files(Context context, List<String> files) { setList(context, "emoji7_files", files); }
    public static String getEmoji7Source(Context context) { return getString(context, "emoji7_source", ""); }
    public static void setEmoji7Source(Context context, String source) { setString(context, "emoji7_source", source); }
    public static String getEmoji7Lock(Context context) { return getString(context, "emoji7_lock", "On"); }
    public static void setEmoji7Lock(Context context, String lock) { setString(context, "emoji7_lock", lock); }

    /**
     * Category 8 keys: emoji8_files, emoji8_source and emoji8_lock; each lock is its own key, so
     * setting one leaves the others unchanged.
     */
    public static List<String> getEmoji8Files(Context context) { return getList(context, "emoji8_files"); }
    public static void setEmoji8Files(Context context, List<String> files) { setList(context, "emoji8_files", files); }
    public static String getEmoji8Source(Context context) { return getString(context, "emoji8_source", ""); }
    public static void setEmoji8Source(Context context, String source) { setString(context, "emoji8_source", source); }
    public static String getEmoji8Lock(Context context) { return getString(context, "emoji8_lock", "On"); }
    public static void setEmoji8Lock(Context context, String lock) { setString(context, "emoji8_lock", lock); }

    /**
     * Category 9 keys: emoji9_files, emoji9_source and emoji9_lock.
     */
    public static List<String> getEmoji9Files(Context context) { return getList(context, "emoji9_files"); }
    public static void setEmoji9Files(Context context, List<String> files) { setList(context, "emoji9_files", files); }
    public static String getEmoji9Source(Context context) { return getString(context, "emoji9_source", ""); }
    public static void setEmoji9Source(Context context, String source) { setString(context, "emoji9_source", source); }
    public static String getEmoji9Lock(Context context) { return getString(context, "emoji9_lock", "On"); }
    public static void setEmoji9Lock(Context context, String lock) { setString(context, "emoji9_lock", lock); }

    /**
     * Category 10 keys use the two-digit number, for example emoji10_lock.
     */
    public static List<String> getEmoji10Files(Context context) { return getList(context, "emoji10_files"); }
    public static void setEmoji10Files(Context context, List<String> files) { setList(context, "emoji10_files", files); }
    public static String getEmoji10Source(Context context) { return getString(context, "emoji10_source", ""); }
    public static void setEmoji10Source(Context context, String source) { setString(context, "emoji10_source", source); }
    public static String getEmoji10Lock(Context context) { return getString(context, "emoji10_lock", "On"); }
    public static void setEmoji10Lock(Context context, String lock) { setString(context, "emoji10_lock", lock); }

    /**
     * Category 11 keys: emoji11_files, emoji11_source and emoji11_lock, the last set in this
     * class.
     */
    public static List<String> getEmoji11Files(Context context) { return getList(context, "emoji11_files"); }
    public static void setEmoji11Files(Context context, List<String> files) { setList(context, "emoji11_files", files); }
    public static String getEmoji11Source(Context context) { return getString(context, "emoji11_source", ""); }
    public static void setEmoji11Source(Context context, String source) { setString(context, "emoji11_source", source); }
    public static String getEmoji11Lock(Context context) { return getString(context, "emoji11_lock", "On"); }
    public static void setEmoji11Lock(Context context, String lock) { setString(context, "emoji11_lock", lock); }
}
