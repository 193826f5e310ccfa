/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.utils;

import android.content.Context;
import android.content.Intent;

import com.oblazo.android.inbox.Inbox;
import com.oblazo.android.inbox.models.InboxStatus;
import com.oblazo.android.push.models.Push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class PushServiceUtils {
    /** A push is secure when it was sent with the app key that this app was initialised with. */
    public static boolean isPushSecure(Context context, Push push) {
        String appKey = PushPreferenceUtils.getAppKey(context);
        return appKey != null && appKey.equals(push.getAppKey());
    }

    /** Records a notification tap: the click statistic, the inbox status and the action's topics. */
    public static void recordClick(Context context, Intent intent) {
        try {
            JSONArray clicks = PushPreferenceUtils.getArray(context, "clicks");
            int sendingId = intent.getIntExtra("StatisticService.EXTRA_SENDING_ID", 0);
            clicks.put(new JSONObject()
                    .put("pushId", intent.getIntExtra("StatisticService.EXTRA_PUSH_ID", 0))
                    .put("sendingId", sendingId)
                    .put("clickedButton", intent.getIntExtra("StatisticService.EXTRA_CLICKED_BUTTON", 0)));
            PushPreferenceUtils.put(context, "clicks", clicks);
            Inbox.setStatus(context, sendingId, InboxStatus.CLICK);
            String topics = intent.getStringExtra("StatisticService.EXTRA_ACTION_TOPICS");
            if (topics != null) PushPreferenceUtils.changeSet(context, PushPreferenceUtils.TOPICS, Arrays.asList(topics.split(",")), true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
