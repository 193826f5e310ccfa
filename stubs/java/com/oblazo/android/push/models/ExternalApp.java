/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.models;

import org.json.JSONObject;

/** An app of the device that the console asks about. */
public class ExternalApp {
    private final JSONObject json;

    public ExternalApp(JSONObject json) { this.json = json; }

    public Object getId() { return json.opt("id"); }

    public String getName() { return json.optString("name", null); }

    public String getAndroidCode() { return json.optString("androidCode", null); }
}
