/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.api.request;

import android.content.Context;

/** A page of the console's in-app topics. */
public class InAppTopicRequest {
    private final Context context;
    private int page;

    public InAppTopicRequest(Context context) { this.context = context; }

    public Context getContext() { return context; }

    public void setPage(int page) { this.page = page; }

    public int getPage() { return page; }
}
