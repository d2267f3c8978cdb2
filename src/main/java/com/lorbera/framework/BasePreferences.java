package com.lorbera.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * App-wide SharedPreferences; values written with set are stored as Gson JSON.
 */
public class BasePreferences {
    private static SharedPreferences prefs;

    /**
     * Called by the Application in onCreate.
     */
    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static void submit(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * The value stored by set, or null; a null class reads a String.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Class<T> clazz) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, clazz == null ? (Class<T>) String.class : clazz);
    }

    public static void set(String key, Object value) {
        submit(prefs.edit().putString(key, new Gson().toJson(value)));
    }

    public static void remove(String key) {
        submit(prefs.edit().remove(key));
    }
}
