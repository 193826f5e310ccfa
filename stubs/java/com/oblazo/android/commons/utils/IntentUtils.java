/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.utils;

import android.app.PendingIntent;
import android.os.Build;

public class IntentUtils {
    /** Adds the immutability flag that Android 12 and later require of every PendingIntent. */
    public static int getPendingIntentFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
