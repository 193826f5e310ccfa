/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.callbacks;

import com.oblazo.android.commons.models.ErrorModel;

import org.json.JSONObject;

public abstract class BaseCallback {
    public abstract void onSuccess(JSONObject json);

    public abstract void onFail(ErrorModel error);
}
