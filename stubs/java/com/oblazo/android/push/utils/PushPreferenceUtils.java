/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.utils;

import android.content.Context;

import com.oblazo.android.commons.utils.CorePreferenceUtils;

import org.json.JSONObject;

/** The push core's stored state: the configuration, the registered device and the push token. */
public class PushPreferenceUtils extends CorePreferenceUtils {
    public static final String CONFIG = "config", DEVICE = "device", TOKEN = "pushToken", TOPICS = "topics";

    public static JSONObject getConfig(Context context) { return getObject(context, CONFIG); }

    /** The registered device, or null before the first init or while no app key is stored. */
    public static JSONObject getDevice(Context context) {
        JSONObject device = getObject(context, DEVICE);
        return getAppKey(context) == null || device.length() == 0 ? null : device;
    }

    public static String getPushToken(Context context) { return prefs(context).getString(TOKEN, null); }

    public static void setPushToken(Context context, String token) { prefs(context).edit().putString(TOKEN, token).apply(); }
}
