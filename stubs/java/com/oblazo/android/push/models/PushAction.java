/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.models;

import com.oblazo.android.commons.models.CoreAction;

import org.json.JSONObject;

public class PushAction extends CoreAction {
    public PushAction(JSONObject json) { super(json); }
}
