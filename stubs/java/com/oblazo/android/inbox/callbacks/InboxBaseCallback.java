/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.callbacks;

import com.oblazo.android.commons.models.ErrorModel;

public abstract class InboxBaseCallback {
    public abstract void onSuccess();

    public abstract void onFail(ErrorModel error);
}
