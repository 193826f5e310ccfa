/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.liveactivity.models;

import org.json.JSONObject;

/** A live activity of the console's list. */
public class LiveActivity {
    private final JSONObject json;

    public LiveActivity(JSONObject json) { this.json = json; }

    public String getLiveActivityId() { return json.optString("laId", null); }

    public String getCreatedAt() { return json.optString("createdAt", null); }

    public String getUpdatedAt() { return json.optString("updatedAt", null); }

    public String getApplicationId() { return json.optString("applicationId", null); }

    public String getLiveActivityExternalId() { return json.optString("liveActivityExternalId", null); }

    public String getStatus() { return json.optString("status", null); }

    public String getAndroidTopicId() { return json.optString("androidTopicId", null); }
}
