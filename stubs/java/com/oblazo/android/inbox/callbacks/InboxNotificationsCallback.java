/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.callbacks;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inbox.models.InboxNotification;

public abstract class InboxNotificationsCallback {
    public abstract void onSuccess(InboxNotification notification);

    public abstract void onFail(ErrorModel error);
}
