/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.Utils;

import android.content.Context;

/** The device's audiences are cached for the time the in-app application allows. */
public class InAppAudienceUtils {
    private static final String UNTIL = "inAppAudienceCacheUntil";

    public static boolean isAudienceCacheFinish(Context context) {
        return InAppPreferenceUtils.prefs(context).getLong(UNTIL, 0) <= System.currentTimeMillis();
    }

    public static void saveAudienceCache(Context context, int ttlSeconds) {
        InAppPreferenceUtils.prefs(context).edit().putLong(UNTIL, System.currentTimeMillis() + ttlSeconds * 1000L).apply();
    }
}
