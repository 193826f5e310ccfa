/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.callbacks;

import com.oblazo.android.inapp.models.InAppErrorModel;

public abstract class InAppTopicCallback {
    public abstract void onSuccess(String topics);

    public abstract void onError(InAppErrorModel error);
}
