/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

import com.oblazo.android.commons.models.CoreAction;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppAction extends CoreAction {
    public InAppAction(String json) throws JSONException { super(new JSONObject(json)); }

    public InAppAction(JSONObject json) { super(json); }

    public String getWebview() { return json.optString("webview", null); }
}
