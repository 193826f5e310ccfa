/*
 * Builds the PendingIntents behind a Push notification's taps, sending each tap to
 * CordovaOblazoHiddenActivity with the action's own intent and statistics values attached as
 * extras. showNotification stores the Context that getIntent needs and then hands over to the
 * inherited display logic.
 */
package com.oblazo.cordova;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.oblazo.android.commons.models.CoreAction;
import com.oblazo.android.commons.utils.IntentUtils;
import com.oblazo.android.models.PushNotification;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushAction;
import com.oblazo.android.push.utils.PushPreferenceUtils;

/**
 * Android notification whose tap is routed through CordovaOblazoHiddenActivity, carrying the
 * statistics extras.
 */
public class CDVPushNotification extends PushNotification {


    /**
     * Null until showNotification runs; getIntent reads it.
     */
    Context context;
    Push push;
    public CDVPushNotification(Push push) {
        super(push);
        this.push = push;
    }

    @Override
    public void showNotification(Context context) {
        // Stored before the super call so that any getIntent call made while the notification is
        // built sees a Context.
        this.context = context;
        super.showNotification(context);
    }

    /**
     * Returns null when the action yields no intent or any step throws. The request code is push
     * id × 10 + clickedButton, e.g. id 42 gives 420 for button 0 and 422 for button 2, so each
     * button gets its own PendingIntent and FLAG_UPDATE_CURRENT replaces only the one for the same
     * push and button. A destroy action goes through a TaskStackBuilder with the parent stack;
     * otherwise a single activity PendingIntent is used.
     */
    protected PendingIntent getIntent(PushAction action, int clickedButton) {
        try {
            Intent intentAction = action.getIntent(context);
            if (intentAction != null) {
                if (action.getType() == CoreAction.Type.APP) {
                    intentAction.putExtra("com.oblazo.android.EXTRA_PUSH", push.toString());
                }
                Intent intent = new Intent(context, CordovaOblazoHiddenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("StatisticService.EXTRA_APP_KEY", PushPreferenceUtils.getAppKey(context));
                intent.putExtra("StatisticService.EXTRA_PUSH_ID", push.getId());
                intent.putExtra("StatisticService.EXTRA_CLICKED_BUTTON", clickedButton);
                intent.putExtra("StatisticService.EXTRA_INTENT_ACTION", intentAction);
                intent.putExtra("StatisticService.EXTRA_SENDING_ID", push.getSendingId());
                intent.putExtra("StatisticService.EXTRA_CAMPAIGN_ID", push.getCampaignId());
                // Journey values are attached only when non-zero, so 0 means the extra is absent.
                if(push.getJourneyStateId() != 0){
                    intent.putExtra("StatisticService.EXTRA_JOURNEY_STATE_ID", push.getJourneyStateId());
                }
                if(push.getCjCurrentStateId() != 0){
                    intent.putExtra("StatisticService.EXTRA_CJ_CURRENT_STATE_ID", push.getCjCurrentStateId());
                }
                if(push.getJourneyExecution() != 0){
                    intent.putExtra("StatisticService.EXTRA_JOURNEY_EXECUTION", push.getJourneyExecution());
                }
                intent.putExtra("com.oblazo.android.EXTRA_PUSH", push.toString());
                if (action.getTopics() != null && action.getTopics().length > 0) {
                    intent.putExtra("StatisticService.EXTRA_ACTION_TOPICS", action.topicsToString());
                }
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(intent);
                if (action.isDestroy()) {
                    return stackBuilder.getPendingIntent(push.getId() * 10 + clickedButton, IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
                } else {
                    return PendingIntent.getActivity(context, push.getId() * 10 + clickedButton, intent, IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
