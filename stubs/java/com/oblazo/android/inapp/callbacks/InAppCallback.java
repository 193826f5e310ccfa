/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.callbacks;

import android.content.Context;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inapp.models.InApp;

public abstract class InAppCallback {
    protected final Context context;

    public InAppCallback(Context context) { this.context = context; }

    public abstract void onSuccess(InApp inApp);

    public void onFail(ErrorModel error) {
        android.util.Log.e("[IND]InAppCallback", String.valueOf(error));
    }

    public void onError(int code, String codeMessage, String message) {
        android.util.Log.e("[IND]InAppCallback", code + " " + codeMessage + ": " + message);
    }
}
