/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.oblazo.android.inapp.dao.InAppDao;
import com.oblazo.android.inapp.models.InApp;

import org.json.JSONException;

public class PopUpUtils {
    public static void addNewInAppToDismissForever(Context context, InApp inApp) {
        try {
            new InAppDao(context).count(inApp, "wasDismissed");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Pixels to density-independent pixels. */
    public static float changeToDP(Context context, float pixels) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    /** The factor that fits a popup of that size into nine tenths of the screen, at most 1. */
    public static double scalePopUp(float width, float height) {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        double scale = 1;
        if (width > 0) scale = Math.min(scale, screen.widthPixels * 0.9 / width);
        if (height > 0) scale = Math.min(scale, screen.heightPixels * 0.9 / height);
        return scale;
    }
}
