/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.callbacks;

import android.webkit.WebView;

public abstract class ShowInAppCallback {
    /** Called when an in-app cannot be shown. */
    public abstract void onFail(String code, WebView view, String message);
}
