package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Keeps image lists in the app's shared preferences, as JSON. */
public class Prefs {
    private static final String NAME = "upload_prefs";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, ImageListHolder holder) {
        preferences(context).edit().putString(key, new Gson().toJson(holder)).apply();
    }

    /** Null when nothing was saved under the key. */
    public static ImageListHolder load(Context context, String key) {
        String json = preferences(context).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, ImageListHolder.class);
    }

    public static void clearCache(Context context) {
        preferences(context).edit().clear().apply();
    }
}
