/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.liveactivity.callbacks;

import android.content.Context;

import java.util.ArrayList;

public abstract class LATopicCallback {
    protected final Context context;

    public LATopicCallback(Context context) { this.context = context; }

    public abstract void onSuccess(ArrayList<String> topics);

    public abstract void onError(Integer error, String message, String cause);
}
