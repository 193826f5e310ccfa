/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.Utils;

import android.content.Context;

import com.oblazo.android.commons.utils.CorePreferenceUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** The in-app part of the SDK's storage. */
public class InAppPreferenceUtils extends CorePreferenceUtils {
    public static final String CLOSE_WHEN_CLICKED = "inAppClosePopupWhenClicked";
    private static final String URL = "inAppApiUrl", LIMIT = "inAppTopicsLimit", TOPICS = "inAppTopics";

    public static void setInAppApiURL(Context context, String url) { prefs(context).edit().putString(URL, url).apply(); }

    public static String getInAppApiURL(Context context) { return prefs(context).getString(URL, null); }

    public static void setInAppTopicsListLimit(Context context, int limit) { prefs(context).edit().putInt(LIMIT, limit).apply(); }

    public static int getInAppTopicsListLimit(Context context) { return prefs(context).getInt(LIMIT, 20); }

    public static boolean getClosePopupWhenClicked(Context context) { return prefs(context).getBoolean(CLOSE_WHEN_CLICKED, false); }

    public static Set<String> getTopics(Context context) {
        String topics = prefs(context).getString(TOPICS, "");
        return new LinkedHashSet<>(topics.isEmpty() ? Arrays.asList() : Arrays.asList(topics.split(",")));
    }

    public static void setTopics(Context context, Set<String> topics) {
        prefs(context).edit().putString(TOPICS, String.join(",", topics)).apply();
    }
}
