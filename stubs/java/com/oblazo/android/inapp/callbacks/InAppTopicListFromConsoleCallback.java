/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.callbacks;

import android.content.Context;

import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.android.inapp.models.InAppPageTopic;

public abstract class InAppTopicListFromConsoleCallback {
    protected final Context context;
    protected final int page;

    public InAppTopicListFromConsoleCallback(Context context, int page) {
        this.context = context;
        this.page = page;
    }

    public abstract void onSuccess(InAppPageTopic pageTopic);

    public abstract void onError(InAppErrorModel error);
}
