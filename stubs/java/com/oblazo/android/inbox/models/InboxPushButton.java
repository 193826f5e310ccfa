/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.models;

import org.json.JSONObject;

public class InboxPushButton {
    private final JSONObject json;

    public InboxPushButton(JSONObject json) { this.json = json; }

    @Override
    public String toString() { return json.toString(); }
}
