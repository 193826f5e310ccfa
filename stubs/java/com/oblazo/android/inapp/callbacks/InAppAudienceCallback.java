/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.callbacks;

import android.content.Context;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inapp.models.InAppAudience;

public abstract class InAppAudienceCallback {
    protected final Context context;

    public InAppAudienceCallback(Context context) { this.context = context; }

    public abstract void onSuccess(InAppAudience audience);

    public abstract void onFail(ErrorModel error);
}
