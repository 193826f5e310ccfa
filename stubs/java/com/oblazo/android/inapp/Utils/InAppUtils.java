/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.Utils;

import android.content.Context;
import android.content.Intent;

import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;

import org.json.JSONException;

public class InAppUtils {
    /** Records the click and starts the action's intent; false when the action has none. */
    public static boolean inAppWasClicked(Context context, InApp inApp, InAppAction action, Intent intent, boolean isActivity)
            throws JSONException {
        ShowInAppUtils.addNewInAppClick(context, inApp);
        EventUtils.sendEventClick(context, inApp);
        if (intent == null) return false;
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
