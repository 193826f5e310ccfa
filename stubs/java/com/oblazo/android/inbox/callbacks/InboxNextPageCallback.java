/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.callbacks;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inbox.Inbox;
import com.oblazo.android.inbox.models.InboxNotification;

import java.util.ArrayList;

public abstract class InboxNextPageCallback {
    public abstract void onSuccess(Inbox inbox, ArrayList<InboxNotification> newNotifications);

    public abstract void onFail(ErrorModel error);
}
