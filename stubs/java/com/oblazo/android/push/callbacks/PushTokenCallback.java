/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.callbacks;

import com.oblazo.android.push.models.PushErrorModel;

public abstract class PushTokenCallback {
    public abstract void onSuccess(String token);

    public abstract void onError(PushErrorModel error);
}
