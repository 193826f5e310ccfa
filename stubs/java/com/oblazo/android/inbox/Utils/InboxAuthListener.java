/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.Utils;

import org.json.JSONObject;

/** Gives the inbox API the app's authentication. */
public interface InboxAuthListener {
    JSONObject getAuthConfig();
}
