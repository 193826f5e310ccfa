/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.utils;

import android.content.Context;

import com.oblazo.android.commons.utils.ErrorUtils;
import com.oblazo.android.push.callbacks.PushTokenCallback;
import com.oblazo.android.push.models.PushErrorModel;

public class ServiceUtils {
    /** Answers the token that the messaging service stored when Firebase gave it one. */
    public static void getPushToken(Context context, PushTokenCallback callback) {
        String token = PushPreferenceUtils.getPushToken(context);
        if (token == null) {
            callback.onError(new PushErrorModel(ErrorUtils.NOT_FOUND, "No push token yet"));
        } else {
            callback.onSuccess(token);
        }
    }
}
