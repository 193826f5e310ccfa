/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.liveactivity.models;

import com.oblazo.android.push.models.Device;

import org.json.JSONObject;

/** The device as the push core stores it, seen from the live-activity API. */
public class LADevice extends Device {
    public LADevice(JSONObject json) { super(json); }
}
