/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** The SDK's storage: one SharedPreferences file that every part of the stand-in reads and writes. */
public class CorePreferenceUtils {
    private static final String FILE = "oblazo_sdk";
    public static final String APP_KEY = "appKey";

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setAppKey(Context context, String appKey) {
        prefs(context).edit().putString(APP_KEY, appKey).apply();
    }

    public static String getAppKey(Context context) {
        return prefs(context).getString(APP_KEY, null);
    }

    public static JSONObject getObject(Context context, String key) {
        try {
            return new JSONObject(prefs(context).getString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONArray getArray(Context context, String key) {
        try {
            return new JSONArray(prefs(context).getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** A stored set of codes, such as the topics a device is subscribed to. */
    public static Set<String> getSet(Context context, String key) {
        JSONArray stored = getArray(context, key);
        Set<String> codes = new LinkedHashSet<>();
        for (int i = 0; i < stored.length(); i++) codes.add(stored.optString(i));
        return codes;
    }

    /** Adds the codes to the stored set, or removes them, and answers the set stored. */
    public static Set<String> changeSet(Context context, String key, Collection<String> codes, boolean add) {
        Set<String> set = getSet(context, key);
        if (add) set.addAll(codes); else set.removeAll(codes);
        put(context, key, new JSONArray(set));
        return set;
    }

    public static void put(Context context, String key, Object json) {
        prefs(context).edit().putString(key, json.toString()).apply();
    }
}
