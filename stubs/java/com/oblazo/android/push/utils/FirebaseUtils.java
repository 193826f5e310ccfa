/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.utils;

import android.content.Context;

import com.oblazo.android.models.PushNotification;
import com.oblazo.android.push.models.Push;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUtils {
    /** Shows a push given as JSON, unless it is silent. */
    public static void showNotification(Context context, JSONObject json) {
        try {
            Push push = new Push(context, json);
            if (!push.getSilent()) new PushNotification(push).showNotification(context);
        } catch (JSONException e) {
            android.util.Log.e("[IND]FirebaseUtils", "Not a push: " + e.getMessage());
        }
    }

    /** Sends the stored push token to the registered device. */
    public static void setPushToken(Context context) {
        JSONObject device = PushPreferenceUtils.getDevice(context);
        String token = PushPreferenceUtils.getPushToken(context);
        if (device != null && token != null) {
            try {
                PushPreferenceUtils.put(context, PushPreferenceUtils.DEVICE, device.put("pushToken", token));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
