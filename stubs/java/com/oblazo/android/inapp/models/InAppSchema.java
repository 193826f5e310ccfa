/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

import org.json.JSONObject;

public class InAppSchema {
    private final JSONObject json;

    public InAppSchema(JSONObject json) { this.json = json; }

    public String getCode() { return json.optString("code", null); }

    public int getWidth() { return json.optInt("width"); }

    public int getHeight() { return json.optInt("height"); }
}
