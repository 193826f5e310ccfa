/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.callbacks;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inbox.Inbox;

public abstract class InboxCallback {
    public abstract void onSuccess(Inbox inbox);

    public abstract void onFail(ErrorModel error);
}
