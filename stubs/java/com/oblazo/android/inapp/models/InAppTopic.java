/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

import com.oblazo.android.push.models.Topic;

import org.json.JSONObject;

/** An in-app topic of the console, with whether this device is subscribed to it. */
public class InAppTopic extends Topic {
    public InAppTopic(JSONObject json, boolean subscribed) { super(json, subscribed); }
}
