/*
 * Thin static wrappers that map plugin-facing names onto OblazoLA for live-activity login, logout,
 * listing and topic subscription. Each method passes its context, arguments and callback straight
 * through, with no checks and no state of its own.
 */
package com.oblazo.capacitor.implementations;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oblazo.android.liveactivity.OblazoLA;
import com.oblazo.android.liveactivity.callbacks.LACallback;
import com.oblazo.android.liveactivity.callbacks.LADeviceCallback;
import com.oblazo.android.liveactivity.callbacks.LATopicCallback;

import java.util.ArrayList;

/**
 * Live-activity calls delegated to OblazoLA. Results arrive only through the supplied
 * callbacks.
 */
public class LiveActivityCp {

    /**
     * Forwards to OblazoLA.login, whose spelling differs from this method's name.
     */
    public static void logIn(Context context, @NonNull String externalCode, @NonNull LADeviceCallback liveActivityCallback) {
        OblazoLA.login(context, externalCode, liveActivityCallback);
    }

    /**
     * Logout takes no external code and reports through the same LADeviceCallback type as logIn.
     */
    public static void logOut(Context context, @NonNull LADeviceCallback liveActivityCallback) {
        OblazoLA.logOut(context, liveActivityCallback);
    }

    public static void getListLiveActivities(Context context, @NonNull LACallback liveActivityCallback) {
        OblazoLA.getListLiveActivities(context, liveActivityCallback);
    }

    public static void topicList(Context context, @NonNull LATopicCallback topicCallback) {
        OblazoLA.topicList(context, topicCallback);
    }

    /**
     * The topic list is forwarded unchanged to subscribeToTopic, so an empty list or a duplicate
     * name is handled wholly by OblazoLA.
     */
    public static void topicSubscribe(Context context, @NonNull ArrayList<String> topics, @NonNull LATopicCallback topicCallback) {
        OblazoLA.subscribeToTopic(context, topics, topicCallback);
    }

    /**
     * Mirrors topicSubscribe but forwards to unsubscribeToTopic, with the same LATopicCallback
     * type.
     */
    public static void topicUnsubscribe(Context context, @NonNull ArrayList<String> topics, @NonNull LATopicCallback topicCallback) {
        OblazoLA.unsubscribeToTopic(context, topics, topicCallback);
    }
}
