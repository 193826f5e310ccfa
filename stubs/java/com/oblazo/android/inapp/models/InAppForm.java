/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

import org.json.JSONArray;
import org.json.JSONObject;

/** A form of an in-app: its fields, each with a name and whether it is required. */
public class InAppForm {
    private final JSONObject json;

    public InAppForm(JSONObject json) { this.json = json; }

    public JSONArray getFields() {
        JSONArray fields = json.optJSONArray("fields");
        return fields != null ? fields : new JSONArray();
    }
}
