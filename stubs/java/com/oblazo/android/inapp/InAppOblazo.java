/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp;

import android.content.Context;

import com.oblazo.android.commons.callbacks.BaseCallback;
import com.oblazo.android.commons.utils.ConsoleFile;
import com.oblazo.android.commons.utils.ErrorUtils;
import com.oblazo.android.inapp.Utils.InAppPreferenceUtils;
import com.oblazo.android.inapp.callbacks.InAppCallback;
import com.oblazo.android.inapp.callbacks.InAppTopicCallback;
import com.oblazo.android.inapp.models.InApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** The in-app facade. An in-app definition is <schemaCode>.json under the in-app API URL. */
public class InAppOblazo {

    public static void setConfiguration(Context context, InAppConfiguration configuration) {
        configuration.updateConfiguration(context);
    }

    public static void inAppGet(Context context, String schemaCode, InAppCallback callback) {
        String json;
        try {
            json = ConsoleFile.read(InAppPreferenceUtils.getInAppApiURL(context), schemaCode + ".json");
        } catch (IOException e) {
            callback.onFail(ErrorUtils.showError(ErrorUtils.NOT_FOUND, "Unknown in-app schema code: " + schemaCode));
            return;
        }
        try {
            callback.onSuccess(new InApp(context, new JSONObject(json)));
        } catch (JSONException e) {
            callback.onFail(ErrorUtils.showError(ErrorUtils.NOT_READABLE, "In-app not readable: " + e.getMessage()));
        }
    }

    public static void showCustomInApp(Context context, InAppConfiguration configuration, String schemaCode, InAppCallback callback) {
        setConfiguration(context, configuration);
        inAppGet(context, schemaCode, callback);
    }

    public static void topicsList(Context context, BaseCallback callback) {
        try {
            callback.onSuccess(new JSONObject().put("topics", new JSONArray(InAppPreferenceUtils.getTopics(context))));
        } catch (JSONException e) {
            callback.onFail(ErrorUtils.showError(ErrorUtils.BAD_REQUEST, e.getMessage()));
        }
    }

    private static void change(Context context, Set<String> topics, InAppTopicCallback callback) {
        InAppPreferenceUtils.setTopics(context, topics);
        callback.onSuccess(new JSONArray(topics).toString());
    }

    public static void topicsSubscribe(Context context, String[] codes, InAppTopicCallback callback) {
        Set<String> topics = InAppPreferenceUtils.getTopics(context);
        topics.addAll(Arrays.asList(codes));
        change(context, topics, callback);
    }

    public static void topicsUnsubscribe(Context context, String[] codes, InAppTopicCallback callback) {
        Set<String> topics = InAppPreferenceUtils.getTopics(context);
        topics.removeAll(Arrays.asList(codes));
        change(context, topics, callback);
    }

    public static void topicsUnsubscribeAll(Context context, InAppTopicCallback callback) {
        change(context, new LinkedHashSet<>(), callback);
    }
}
