/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.dao;

import android.content.Context;

/** The in-apps this device stored, kept in the app's storage. */
public class InAppDatabase {
    private final Context context;
    private InAppDao mInAppDao;

    public InAppDatabase(Context context) { this.context = context; }

    public InAppDatabase open() {
        mInAppDao = new InAppDao(context);
        return this;
    }

    public InAppDao getMInAppDao() { return mInAppDao; }

    public void close() { mInAppDao = null; }
}
