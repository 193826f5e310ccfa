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
import java.util.Collection;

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
            callback.onSuccess(new JSONObject().put("topics", new JSONArray(InAppPreferenceUtils.getSet(context, InAppPreferenceUtils.TOPICS))));
        } catch (JSONException e) {
            callback.onFail(ErrorUtils.showError(ErrorUtils.BAD_REQUEST, e.getMessage()));
        }
    }

    private static void change(Context context, Collection<String> codes, boolean subscribe, InAppTopicCallback callback) {
        callback.onSuccess(new JSONArray(InAppPreferenceUtils.changeSet(context, InAppPreferenceUtils.TOPICS, codes, subscribe)).toString());
    }

    public static void topicsSubscribe(Context context, String[] codes, InAppTopicCallback callback) {
        change(context, Arrays.asList(codes), true, callback);
    }

    public static void topicsUnsubscribe(Context context, String[] codes, InAppTopicCallback callback) {
        change(context, Arrays.asList(codes), false, callback);
    }

    public static void topicsUnsubscribeAll(Context context, InAppTopicCallback callback) {
        change(context, InAppPreferenceUtils.getSet(context, InAppPreferenceUtils.TOPICS), false, callback);
    }
}
