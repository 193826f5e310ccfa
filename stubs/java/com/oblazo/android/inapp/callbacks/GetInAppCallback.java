/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.callbacks;

import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppErrorModel;

public abstract class GetInAppCallback {
    public abstract void notFound();

    public abstract void didFound(InApp inApp);

    public abstract void didExpired(InApp inApp, InAppErrorModel error);

    public abstract void didDismissForever(InApp inApp, InAppErrorModel error);

    public abstract void didShowManyTimes(InApp inApp, InAppErrorModel error);

    public abstract void didClickOut(InApp inApp, InAppErrorModel error);
}
