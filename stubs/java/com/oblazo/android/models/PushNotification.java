/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.models;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.oblazo.android.commons.utils.IntentUtils;
import com.oblazo.android.push.HiddenActivity;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushAction;
import com.oblazo.android.push.models.PushButton;
import com.oblazo.android.push.utils.PushPreferenceUtils;

import org.json.JSONObject;

/**
 * Posts a push as an Android notification: title, body, the action as content intent and one
 * notification action per button. Subclasses choose the tap intents in getIntent.
 */
public class PushNotification {
    private final Push push;
    private Context context;

    public PushNotification(Push push) { this.push = push; }

    public void showNotification(Context context) {
        this.context = context;
        JSONObject config = PushPreferenceUtils.getConfig(context);
        String channelId = config.optString("channelId", "oblazo");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    config.optString("channelName", "Notifications"), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(push.getTitle())
                .setContentText(push.getBody())
                .setAutoCancel(true)
                .setContentIntent(getIntent(push.getAction(), 0));
        for (int i = 0; i < push.getButtons().size(); i++) {
            PushButton button = push.getButtons().get(i);
            PushAction action = button.getAction() != null ? button.getAction() : push.getAction();
            builder.addAction(new Notification.Action.Builder(null, button.getLabel(), getIntent(action, i + 1)).build());
        }
        manager.notify(push.getId(), builder.build());
    }

    /** By default a tap opens the SDK's HiddenActivity, which records it and starts the action. */
    protected PendingIntent getIntent(PushAction action, int clickedButton) {
        Intent intent = new Intent(context, HiddenActivity.class)
                .putExtra("com.oblazo.android.EXTRA_PUSH", push.toString())
                .putExtra("StatisticService.EXTRA_PUSH_ID", push.getId())
                .putExtra("StatisticService.EXTRA_SENDING_ID", push.getSendingId())
                .putExtra("StatisticService.EXTRA_CLICKED_BUTTON", clickedButton)
                .putExtra(HiddenActivity.EXTRA_INTENT_ACTION, action.getIntent(context))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, push.getId() * 10 + clickedButton, intent,
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
