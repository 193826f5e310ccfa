/*
 * Builds the PendingIntent for a push notification or one of its buttons. The action's own intent
 * is wrapped as an extra inside an intent for CpOblazoHiddenActivity, along with statistic extras,
 * so every tap first reaches the hidden activity.
 */
package com.oblazo.capacitor.utils;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.oblazo.android.commons.models.CoreAction;
import com.oblazo.android.commons.utils.IntentUtils;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushAction;
import com.oblazo.android.push.utils.PushPreferenceUtils;
import com.oblazo.capacitor.models.CpOblazoHiddenActivity;

public class CpOblazoUtils {

    /**
     * Wraps the action's own intent inside an intent for CpOblazoHiddenActivity that carries
     * the statistic extras. Returns null when the action yields no intent or when any step throws.
     */
    public static PendingIntent getIntent(Context context, Push push, PushAction pushAction, int clickedButton) {

        try {
            // A null action intent skips all wrapping and the method returns null.
            Intent intent = pushAction.getIntent(context);
            if (intent != null) {
                if (push.getAction() != null) {
                    // The pressed button is recorded on the push's action before the push is
                    // serialized into extras below.
                    push.getAction().setClickedButton(clickedButton);
                }

                // Only APP-type actions get the serialized push on their own intent; other action
                // types carry it only on the wrapper.
                if (pushAction.getType() == CoreAction.Type.APP) {
                    intent.putExtra("com.oblazo.android.EXTRA_PUSH", push.toString());
                }

                // The hidden activity is the real target; the action intent travels inside it as
                // EXTRA_INTENT_ACTION.
                Intent notIntent = new Intent(context, CpOblazoHiddenActivity.class);
                notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (push.getJsonPush() != null) {
                    notIntent.putExtra("StatisticService.EXTRA_JSON_PUSH", push.getJsonPush().toString());
                }
                notIntent.putExtra("StatisticService.EXTRA_APP_KEY", PushPreferenceUtils.getAppKey(context));
                notIntent.putExtra("StatisticService.EXTRA_PUSH_ID", push.getId());
                notIntent.putExtra("StatisticService.EXTRA_CLICKED_BUTTON", clickedButton);
                notIntent.putExtra("StatisticService.EXTRA_INTENT_ACTION", intent);
                notIntent.putExtra("StatisticService.EXTRA_SENDING_ID", push.getSendingId());
                notIntent.putExtra("StatisticService.EXTRA_CAMPAIGN_ID", push.getCampaignId());
                // Zero is treated as "no journey state", so the extra is left out in that case.
                if (push.getJourneyStateId() != 0) {
                    notIntent.putExtra("StatisticService.EXTRA_JOURNEY_STATE_ID", push.getJourneyStateId());
                }
                // CpOblazoHiddenActivity reads this extra to deliver or store the push.
                notIntent.putExtra("com.oblazo.android.EXTRA_PUSH", push.toString());

                if (pushAction.getTopics() != null && pushAction.getTopics().length > 0) {
                    notIntent.putExtra("StatisticService.EXTRA_ACTION_TOPICS", pushAction.topicsToString());
                }
                // Destroy actions get a task stack with the target's parent activities, so Back
                // has somewhere to go.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(notIntent);
                if (pushAction.isDestroy()) {
                    // Request code is push id × 10 + button, e.g. id 37 and button 2 give 372; it
                    // stays distinct per button only while clickedButton is 0–9.
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
                    // the same code.
                    return stackBuilder.getPendingIntent((push.getId() * 10) + clickedButton, IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
                } else {
                    // Non-destroy actions start the hidden activity too, under the same request code.
                    return PendingIntent.getActivity(context, (push.getId() * 10) + clickedButton, notIntent,
                            IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the action gives no intent or when any step above threw.
        return null;
    }
}
