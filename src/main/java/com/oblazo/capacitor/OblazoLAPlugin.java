/*
 * Bridges JavaScript calls to the live-activity SDK as a Capacitor plugin named LiveActivityCp.
 * Each method delegates to a static LiveActivityCp method with a callback, turns the result into
 * maps or lists through OblazoLAParse, wraps them in org.json objects and resolves the call.
 * Failures reject with only the message, so the error code and cause are not passed on. The topic
 * methods first copy the JavaScript array into an ArrayList<String>, logging and skipping any
 * element that cannot be read. Apart from constant keys, the plugin keeps no state between calls.
 */
package com.oblazo.capacitor;

import android.util.Log;

import androidx.annotation.Nullable;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.oblazo.android.liveactivity.callbacks.LACallback;
import com.oblazo.android.liveactivity.callbacks.LADeviceCallback;
import com.oblazo.android.liveactivity.callbacks.LATopicCallback;
import com.oblazo.android.liveactivity.models.LADevice;
import com.oblazo.android.liveactivity.models.LiveActivity;
import com.oblazo.capacitor.implementations.LiveActivityCp;
import com.oblazo.capacitor.utils.OblazoLAParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage the capacitor plugin.
 */
@CapacitorPlugin(name = "LiveActivityCp")
public class OblazoLAPlugin extends Plugin {

    /** CONSTANTS */
    private final String DEVICE = "device";
    private final String TOPICS = "topics";
    private final String LIVE_ACTIVITIES_LIST = "liveActivities";

    /**
     * Log tag used when a topic element cannot be read.
     */
    private final String TAG = "[IND]OblazoLAPlugin";

    @PluginMethod
    public void logIn(PluginCall call) {
        String externalCode = call.getString("externalCode");
        LiveActivityCp.logIn(getContext(), externalCode, new LADeviceCallback(this.getContext()) {
            @Override
            public void onSuccess(LADevice device) {
                JSObject result = new JSObject();
                // The device is turned into a map and wrapped in a JSONObject under the "device"
                // key.
                result.put(DEVICE, new JSONObject(OblazoLAParse.lADeviceToMap(device)));
                call.resolve(result);
            }

            @Override
            public void onError(@Nullable Integer error, @Nullable String message, @Nullable String cause) {
                // Only the message is used, and it may be null because the callback marks it
                // @Nullable.
                call.reject(message);
            }
        });
    }

    @PluginMethod
    public void logOut(PluginCall call) {
        LiveActivityCp.logOut(getContext(), new LADeviceCallback(this.getContext()) {
            @Override
            public void onSuccess(LADevice device) {
                JSObject result = new JSObject();
                result.put(DEVICE, new JSONObject(OblazoLAParse.lADeviceToMap(device)));
                call.resolve(result);
            }

            @Override
            public void onError(@Nullable Integer error, @Nullable String message, @Nullable String cause) {
                call.reject(message);
            }
        });
    }

    @PluginMethod
    public void getListLiveActivities(PluginCall call) {
        LiveActivityCp.getListLiveActivities(getContext(), new LACallback() {
            @Override
            public void onSuccess(ArrayList<LiveActivity> list) {
                JSObject result = new JSObject();
                // Each live activity becomes a map, and the list is wrapped in a JSONArray under
                // "liveActivities".
                result.put(LIVE_ACTIVITIES_LIST, new JSONArray(OblazoLAParse.liveActivityListToMap(list)));
                call.resolve(result);
            }

            @Override
            public void onError(@Nullable Integer error, @Nullable String message, @Nullable String cause) {
                call.reject(message);
            }
        });
    }

    @PluginMethod
    public void topicList(PluginCall call) {
        LiveActivityCp.topicList(getContext(), new LATopicCallback(this.getContext()) {
            @Override
            public void onSuccess(@Nullable ArrayList<String> topicList) {
                JSObject result = new JSObject();
                // topicList is marked @Nullable and is passed to topicToMap as received.
                result.put(TOPICS, new JSONArray(OblazoLAParse.topicToMap(topicList)));
                call.resolve(result);
            }

            @Override
            public void onError(@Nullable Integer error, @Nullable String message, @Nullable String cause) {
                call.reject(message);
            }
        });
    }

    @PluginMethod
    public void topicSubscribe(PluginCall call) {

        // The "topics" key must hold an array. Its length only sets the list's initial capacity.
        JSArray jsArray = call.getArray(TOPICS);

        ArrayList<String> topicsArray = new ArrayList<>(jsArray.length());
        for(int i = 0; i<jsArray.length();i++){
            try {
                // An element that getString rejects is logged and skipped, so the list sent on can
                // be shorter than the input array.
                topicsArray.add(jsArray.getString(i));
            } catch (JSONException e) {
                Log.e(TAG, "topicSubscribe Error parsing topic: " + e.getMessage());
            }
        }

        LiveActivityCp.topicSubscribe(getContext(), topicsArray, new LATopicCallback(this.getContext()) {
            @Override
            public void onSuccess(@Nullable ArrayList<String> topics) {
                JSObject result = new JSObject();
                // Resolves with the topics returned by the callback, not the names that were
                // requested.
                result.put(TOPICS, new JSONArray(OblazoLAParse.topicToMap(topics)));
                call.resolve(result);
            }

            @Override
            public void onError(@Nullable Integer error, @Nullable String message, @Nullable String cause) {
                call.reject(message);
            }
        });
    }

    @PluginMethod
    public void topicUnsubscribe(PluginCall call) {
        // Same conversion as topicSubscribe: unreadable elements are logged and dropped before
        // unsubscribing.
        JSArray jsArray = call.getArray(TOPICS);

        ArrayList<String> topicsArray = new ArrayList<>(jsArray.length());
        for(int i = 0; i<jsArray.length();i++){

            try {
                topicsArray.add(jsArray.getString(i));
            } catch (JSONException e) {
                Log.e(TAG, "topicUnsubscribe Error parsing topic: " + e.getMessage());
            }
        }

        LiveActivityCp.topicUnsubscribe(getContext(), topicsArray, new LATopicCallback(this.getContext()) {
            @Override
            public void onSuccess(@Nullable ArrayList<String> topics) {
                JSObject result = new JSObject();
                // The returned topic list, as parsed by topicToMap, is resolved under "topics".
                result.put(TOPICS, new JSONArray(OblazoLAParse.topicToMap(topics)));
                call.resolve(result);
            }

            @Override
            public void onError(@Nullable Integer error, @Nullable String message, @Nullable String cause) {
                call.reject(message);
            }
        });
    }

}
