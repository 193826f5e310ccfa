/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.callbacks;

import android.content.Context;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.push.models.Device;

public abstract class DeviceCallback {
    protected final Context context;

    public DeviceCallback(Context context) { this.context = context; }

    public abstract void onSuccess(Device device);

    public abstract void onFail(ErrorModel error);
}
