/*
 * Shows a push through the SDK's notification, but builds every tap's PendingIntent with
 * CpOblazoUtils.getIntent from the push, the stored context, the action and the clicked button.
 */
package com.oblazo.capacitor.models;

import android.app.PendingIntent;
import android.content.Context;

import com.oblazo.android.models.PushNotification;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushAction;
import com.oblazo.capacitor.utils.CpOblazoUtils;

/**
 * Android notification whose taps are routed through CpOblazoHiddenActivity.
 */
public class CpPushNotification extends PushNotification {

    Context context;
    Push push;

    public CpPushNotification(Push push) {
        super(push);
        this.push = push;
    }

    @Override
    public void showNotification(Context context) {
        // The context is stored before the superclass shows the notification; getIntent reads it
        // and would get null if it were asked for intents before this line.
        this.context = context;
        super.showNotification(context);
    }

    @Override
    protected PendingIntent getIntent(PushAction action, int clickedButton) {
        return CpOblazoUtils.getIntent(context, push, action, clickedButton);
    }
}
