/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.Utils;

import android.content.Context;

public class InAppValidations {
    /** A request can be made once an app key and an in-app API URL are stored. */
    public static boolean isValidFormatRequest(Context context) {
        String appKey = InAppPreferenceUtils.getAppKey(context);
        return appKey != null && !appKey.isEmpty() && InAppPreferenceUtils.getInAppApiURL(context) != null;
    }
}
