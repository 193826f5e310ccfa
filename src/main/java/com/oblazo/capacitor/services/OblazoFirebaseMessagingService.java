/*
 * Extends the library's messaging service with plugin hooks. For each incoming message, the base
 * processing runs first, then the message's data map is forwarded as a JSON object to the plugin
 * listener. New tokens are stored before base handling, and notifications are drawn through
 * CpPushNotification.
 */
package com.oblazo.capacitor.services;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.services.FirebaseMessagingService;
import com.oblazo.android.push.utils.FirebaseUtils;
import com.oblazo.capacitor.OblazoCpPlugin;
import com.oblazo.capacitor.models.CpPushNotification;

import java.util.Map;

import org.json.JSONObject;

public class OblazoFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Base processing always runs; the listener call below is skipped when no plugin listener
        // is set.
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        JSONObject jsonObject = new JSONObject(data);
        if (OblazoCpPlugin.oblazoInterface != null) {
            OblazoCpPlugin.oblazoInterface.onMessageReceived(jsonObject);
        }
    }

    @Override
    public void onNewToken(String s) {
        // The token is stored before the superclass sees the new token.
        FirebaseUtils.setPushToken(this);
        super.onNewToken(s);
    }

    @Override
    protected void showNotification(Context context, Push push){
        CpPushNotification notification = new CpPushNotification(push);
        notification.showNotification(context);
    }

}
