/*
 * Reads and writes a few values in the private SharedPreferences file oblazo_capacitor, with each
 * setter and getter a pair on one key. String getters return null when nothing was stored, and
 * isNoAction returns false in that case. Setters use apply, so the disk write happens
 * asynchronously while the new value is visible to the next read at once.
 */
package com.oblazo.capacitor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin's own stored values: the navigation URLs, a push waiting for its listener and the
 * in-app noAction flag.
 */
public class CpPreferenceUtils {

    private static final String PREFERENCES = "oblazo_capacitor";
    private static final String PUSH_URL = "pushUrl";
    private static final String NATIVE_PUSH_URL = "nativePushUrl";
    private static final String PUSH_STRING = "pushString";
    private static final String NO_ACTION = "noAction";

    /**
     * The preferences are looked up on every access, so any Context can be passed in; the same
     * name and mode always give the same file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setPushUrl(Context context, String url) {
        preferences(context).edit().putString(PUSH_URL, url).apply();
    }

    public static String getPushUrl(Context context) {
        return preferences(context).getString(PUSH_URL, null);
    }

    public static void setNativePushUrl(Context context, String url) {
        preferences(context).edit().putString(NATIVE_PUSH_URL, url).apply();
    }

    public static String getNativePushUrl(Context context) {
        return preferences(context).getString(NATIVE_PUSH_URL, null);
    }

    public static void setPushString(Context context, String pushJson) {
        preferences(context).edit().putString(PUSH_STRING, pushJson).apply();
    }

    public static String getPushString(Context context) {
        return preferences(context).getString(PUSH_STRING, null);
    }

    /**
     * The flag is stored as a boolean, so isNoAction reads it back with getBoolean under the same
     * key.
     */
    public static void setNoAction(Context context, boolean noAction) {
        preferences(context).edit().putBoolean(NO_ACTION, noAction).apply();
    }

    public static boolean isNoAction(Context context) {
        return preferences(context).getBoolean(NO_ACTION, false);
    }
}
