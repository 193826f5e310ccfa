/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

import org.json.JSONObject;

/** How often this device showed and clicked an in-app, and whether it dismissed it forever. */
public class InAppShow {
    private final JSONObject json;

    public InAppShow(JSONObject json) { this.json = json; }

    public int getTimesClicked() { return json.optInt("timesClicked"); }

    public int getTimesShowed() { return json.optInt("timesShowed"); }

    public boolean getWasDismissed() { return json.optBoolean("wasDismissed"); }
}
