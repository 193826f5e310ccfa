/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.Utils;

import android.content.Context;

import com.oblazo.android.inapp.InAppConfiguration;

public class ServiceUtils {
    /** Stores the configuration that the in-app requests of this session use. */
    public static void registerServices(Context context, InAppConfiguration configuration) {
        configuration.updateConfiguration(context);
    }
}
