/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

import org.json.JSONException;
import org.json.JSONObject;

/** The "properties" of an in-app; setAction writes through to the in-app's JSON. */
public class InAppProperties {
    private final JSONObject json;

    public InAppProperties(JSONObject json) { this.json = json; }

    public InAppAction getAction() {
        JSONObject action = json.optJSONObject("action");
        return action == null ? null : new InAppAction(action);
    }

    public void setAction(InAppAction action) throws JSONException { json.put("action", action.toJson()); }

    public String getContentUrl() { return json.optString("contentUrl", null); }

    public int getShowTime() { return json.optInt("showTime"); }

    public InAppLayout getLayout() {
        JSONObject layout = json.optJSONObject("layout");
        return layout == null ? null : new InAppLayout(layout);
    }

    public int getNumberOfShows() { return json.optInt("numberOfShows"); }

    public int getNumberOfClicks() { return json.optInt("numberOfClicks"); }

    public boolean getDismissForever() { return json.optBoolean("dismissForever"); }
}
