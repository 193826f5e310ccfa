/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.callbacks;

import android.content.Context;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inapp.models.InAppApplication;

public abstract class InAppApplicationCallback {
    protected final Context context;
    protected final String tag;

    public InAppApplicationCallback(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public abstract void onSuccess(InAppApplication application);

    public abstract void onFail(ErrorModel error);
}
