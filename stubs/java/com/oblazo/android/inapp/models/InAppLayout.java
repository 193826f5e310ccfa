/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

import org.json.JSONObject;

public class InAppLayout {
    private final JSONObject json;

    public InAppLayout(JSONObject json) { this.json = json; }

    public String getBorderRadius() { return json.optString("borderRadius", null); }
}
