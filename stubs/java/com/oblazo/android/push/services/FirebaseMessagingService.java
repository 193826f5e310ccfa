/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.services;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.oblazo.android.inbox.Inbox;
import com.oblazo.android.models.PushNotification;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.utils.FirebaseUtils;
import com.oblazo.android.push.utils.PushPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Receives what Firebase delivers: the push token and the pushes. */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /** Turns the data into a Push, keeps it for the inbox and shows it unless it is silent. */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Push push = new Push(this, new JSONObject(remoteMessage.getData()));
            Inbox.keep(this, push);
            if (!push.getSilent()) showNotification(this, push);
        } catch (JSONException e) {
            android.util.Log.e("[IND]FirebaseMessaging", "Not a push: " + e.getMessage());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushPreferenceUtils.setPushToken(this, token);
        FirebaseUtils.setPushToken(this);
    }

    protected void showNotification(Context context, Push push) {
        new PushNotification(push).showNotification(context);
    }
}
