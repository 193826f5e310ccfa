/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.liveactivity;

import android.content.Context;

import com.oblazo.android.Oblazo;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.commons.utils.ConsoleFile;
import com.oblazo.android.liveactivity.callbacks.LACallback;
import com.oblazo.android.liveactivity.callbacks.LADeviceCallback;
import com.oblazo.android.liveactivity.callbacks.LATopicCallback;
import com.oblazo.android.liveactivity.models.LADevice;
import com.oblazo.android.liveactivity.models.LiveActivity;
import com.oblazo.android.push.callbacks.DeviceCallback;
import com.oblazo.android.push.models.Device;
import com.oblazo.android.push.utils.PushPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The live-activity API: the push core's device, the console's liveActivities.json under the
 * configured urlDeviceApi, and the stored live-activity topic subscriptions.
 */
public class OblazoLA {
    public static final String LIST_FILE = "liveActivities.json";
    private static final String TOPICS = "laTopics";

    private static DeviceCallback forward(Context context, LADeviceCallback callback) {
        return new DeviceCallback(context) {
            @Override
            public void onSuccess(Device device) {
                callback.onSuccess(new LADevice(PushPreferenceUtils.getDevice(context)));
            }

            @Override
            public void onFail(ErrorModel error) {
                callback.onError(error.getErrorCode().getErrorId(), error.getErrorMessage().getErrorMessage(), null);
            }
        };
    }

    public static void login(Context context, String externalCode, LADeviceCallback callback) {
        Oblazo.logIn(context, externalCode, forward(context, callback));
    }

    public static void logOut(Context context, LADeviceCallback callback) {
        Oblazo.logOut(context, forward(context, callback));
    }

    public static void getListLiveActivities(Context context, LACallback callback) {
        try {
            JSONArray list = new JSONArray(ConsoleFile.read(PushPreferenceUtils.getConfig(context).optString("urlDeviceApi", null), LIST_FILE));
            ArrayList<LiveActivity> activities = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) activities.add(new LiveActivity(list.getJSONObject(i)));
            callback.onSuccess(activities);
        } catch (IOException | JSONException e) {
            callback.onError(1004, "Live activities not readable", e.getMessage());
        }
    }

    public static void topicList(Context context, LATopicCallback callback) {
        changeTopics(context, new ArrayList<>(), true, callback);
    }

    public static void subscribeToTopic(Context context, ArrayList<String> topics, LATopicCallback callback) {
        changeTopics(context, topics, true, callback);
    }

    public static void unsubscribeToTopic(Context context, ArrayList<String> topics, LATopicCallback callback) {
        changeTopics(context, topics, false, callback);
    }

    private static void changeTopics(Context context, ArrayList<String> codes, boolean subscribe, LATopicCallback callback) {
        if (PushPreferenceUtils.getDevice(context) == null) {
            ErrorModel error = Oblazo.notInitialized();
            callback.onError(error.getErrorCode().getErrorId(), error.getErrorMessage().getErrorMessage(), null);
            return;
        }
        callback.onSuccess(new ArrayList<>(PushPreferenceUtils.changeSet(context, TOPICS, codes, subscribe)));
    }
}
