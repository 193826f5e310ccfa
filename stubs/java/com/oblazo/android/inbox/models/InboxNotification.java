/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.models;

import org.json.JSONException;
import org.json.JSONObject;

/** A push this device received, as the inbox keeps it. */
public class InboxNotification {
    private final JSONObject json;

    public InboxNotification(JSONObject json) { this.json = json; }

    public int getId() { return json.optInt("id"); }

    public String getSentAt() { return json.optString("sentAt", null); }

    public String getStatus() { return json.optString("status", null); }

    public int getSendingId() { return json.optInt("sendingId"); }

    public int getCampaignId() { return json.optInt("campaignId"); }

    public InboxCategory getCategory() {
        JSONObject category = json.optJSONObject("category");
        return category == null ? null : new InboxCategory(category);
    }

    public InboxPush getMessage() {
        try {
            return new InboxPush(json.getJSONObject("message"));
        } catch (JSONException e) {
            return null;
        }
    }
}
