/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.callbacks;

import android.content.Context;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.push.models.Device;
import com.oblazo.android.push.models.Permission;

public abstract class InitCallBack {
    protected final Context context;

    public InitCallBack(Context context) { this.context = context; }

    public abstract void onErrorInitialized(ErrorModel error);

    public abstract void onNewUserRegistered(Device device);

    public abstract void onOblazoInitialized(Permission[] permissions, Device device);
}
