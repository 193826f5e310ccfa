/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.models;

import org.json.JSONException;
import org.json.JSONObject;

/** A button of a push: its label, its action and the topics it subscribes. */
public class PushButton {
    private final JSONObject json;

    public PushButton(String json) throws JSONException { this(new JSONObject(json)); }

    public PushButton(JSONObject json) { this.json = json; }

    public String getLabel() { return json.optString("label", null); }

    public PushAction getAction() {
        JSONObject action = json.optJSONObject("action");
        return action == null ? null : new PushAction(action);
    }

    public Object getTopics() { return json.opt("topics"); }

    @Override
    public String toString() { return json.toString(); }
}
