/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.liveactivity.callbacks;

import com.oblazo.android.liveactivity.models.LiveActivity;

import java.util.ArrayList;

public abstract class LACallback {
    public abstract void onSuccess(ArrayList<LiveActivity> list);

    public abstract void onError(Integer error, String message, String cause);
}
