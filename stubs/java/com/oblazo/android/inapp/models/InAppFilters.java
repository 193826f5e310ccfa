/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

import org.json.JSONObject;

/** The audience filters of an in-app, as the console gives them. */
public class InAppFilters {
    private final JSONObject json;

    public InAppFilters(JSONObject json) { this.json = json; }

    public JSONObject toJSON() { return json; }
}
