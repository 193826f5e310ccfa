/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.callbacks;

import android.content.Context;

import com.oblazo.android.commons.models.ErrorModel;

public abstract class EventCallback {
    protected final Context context;

    public EventCallback(Context context) { this.context = context; }

    public abstract void onSuccess();

    public abstract void onError(ErrorModel error);
}
