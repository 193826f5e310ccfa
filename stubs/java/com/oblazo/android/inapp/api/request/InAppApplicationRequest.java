/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.api.request;

import android.content.Context;

public class InAppApplicationRequest {
    final Context context;

    public InAppApplicationRequest(Context context) { this.context = context; }

    public Context getContext() { return context; }
}
