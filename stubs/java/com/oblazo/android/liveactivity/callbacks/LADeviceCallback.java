/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.liveactivity.callbacks;

import android.content.Context;

import com.oblazo.android.liveactivity.models.LADevice;

public abstract class LADeviceCallback {
    protected final Context context;

    public LADeviceCallback(Context context) { this.context = context; }

    public abstract void onSuccess(LADevice device);

    public abstract void onError(Integer error, String message, String cause);
}
