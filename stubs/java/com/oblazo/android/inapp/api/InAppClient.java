/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.api;

import android.content.Context;

import com.oblazo.android.commons.utils.ConsoleFile;
import com.oblazo.android.commons.utils.ErrorUtils;
import com.oblazo.android.inapp.Utils.InAppPreferenceUtils;
import com.oblazo.android.inapp.api.request.InAppApplicationRequest;
import com.oblazo.android.inapp.api.request.InAppAudiencesRequest;
import com.oblazo.android.inapp.api.request.InAppTopicRequest;
import com.oblazo.android.inapp.callbacks.InAppApplicationCallback;
import com.oblazo.android.inapp.callbacks.InAppAudienceCallback;
import com.oblazo.android.inapp.callbacks.InAppTopicListFromConsoleCallback;
import com.oblazo.android.inapp.models.InAppApplication;
import com.oblazo.android.inapp.models.InAppAudience;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.android.inapp.models.InAppPageTopic;
import com.oblazo.android.inapp.models.InAppTopic;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

/** The in-app API. The console's topics are topics.json under the stored in-app API URL. */
public class InAppClient {
    public static final String TOPICS_FILE = "topics.json";
    /** How long the device's audiences may be cached, in seconds. */
    public static final int AUDIENCE_TTL = 3600;

    public static void getTopics(InAppTopicRequest request, InAppTopicListFromConsoleCallback callback) {
        Context context = request.getContext();
        try {
            JSONArray all = new JSONArray(ConsoleFile.read(InAppPreferenceUtils.getInAppApiURL(context), TOPICS_FILE));
            int limit = InAppPreferenceUtils.getInAppTopicsListLimit(context);
            Set<String> subscribed = InAppPreferenceUtils.getSet(context, InAppPreferenceUtils.TOPICS);
            ArrayList<InAppTopic> page = new ArrayList<>();
            for (int i = request.getPage() * limit; i < Math.min(all.length(), (request.getPage() + 1) * limit); i++) {
                page.add(new InAppTopic(all.getJSONObject(i), subscribed.contains(all.getJSONObject(i).optString("code"))));
            }
            callback.onSuccess(new InAppPageTopic(page));
        } catch (IOException | JSONException e) {
            callback.onError(new InAppErrorModel(ErrorUtils.NOT_READABLE, "Topics not readable: " + e.getMessage()));
        }
    }

    /** The app's in-app channel, once an app key is stored. */
    public static void getApplicationWithInAppChannel(Context context, InAppApplicationRequest request, InAppApplicationCallback callback) {
        if (InAppPreferenceUtils.getAppKey(context) == null) {
            callback.onFail(ErrorUtils.showError(ErrorUtils.NOT_INITIALIZED, "No app key"));
        } else {
            callback.onSuccess(new InAppApplication(AUDIENCE_TTL));
        }
    }

    /** The device's audience: the profile that the configuration gave. */
    public static void getAudiences(InAppAudiencesRequest request, InAppAudienceCallback callback) {
        callback.onSuccess(new InAppAudience(InAppPreferenceUtils.prefs(request.getContext()).getString("inAppProfile", null)));
    }
}
