/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.models;

import org.json.JSONObject;

public class InboxCategory {
    public Object id;
    public String code;
    public String name;

    public InboxCategory(JSONObject json) {
        id = json.opt("id");
        code = json.optString("code", null);
        name = json.optString("name", null);
    }
}
