/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.Utils;

import android.content.Context;

import com.oblazo.android.commons.utils.CorePreferenceUtils;

/** The in-app part of the SDK's storage. */
public class InAppPreferenceUtils extends CorePreferenceUtils {
    public static final String CLOSE_WHEN_CLICKED = "inAppClosePopupWhenClicked";
    public static final String TOPICS = "inAppTopics";
    private static final String URL = "inAppApiUrl", LIMIT = "inAppTopicsLimit";

    public static void setInAppApiURL(Context context, String url) { prefs(context).edit().putString(URL, url).apply(); }

    public static String getInAppApiURL(Context context) { return prefs(context).getString(URL, null); }

    public static void setInAppTopicsListLimit(Context context, int limit) { prefs(context).edit().putInt(LIMIT, limit).apply(); }

    public static int getInAppTopicsListLimit(Context context) { return prefs(context).getInt(LIMIT, 20); }

    public static boolean getClosePopupWhenClicked(Context context) { return prefs(context).getBoolean(CLOSE_WHEN_CLICKED, false); }
}
