/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.models;

import org.json.JSONObject;

/** A topic of the console's catalogue, with whether this device is subscribed to it. */
public class Topic {
    private final JSONObject json;
    private final boolean subscribed;

    public Topic(JSONObject json, boolean subscribed) {
        this.json = json;
        this.subscribed = subscribed;
    }

    public String getCode() { return json.optString("code", null); }

    public String getName() { return json.optString("name", null); }

    public boolean isVisible() { return json.optBoolean("visible", true); }

    public boolean isSubscribed() { return subscribed; }

    public String getParentCode() { return json.optString("parentCode", null); }
}
