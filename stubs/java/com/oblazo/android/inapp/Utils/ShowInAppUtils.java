/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.Utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.oblazo.android.inapp.callbacks.GetInAppCallback;
import com.oblazo.android.inapp.callbacks.ShowInAppCallback;
import com.oblazo.android.inapp.dao.InAppDao;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.android.inapp.models.InAppProperties;
import com.oblazo.android.inapp.models.InAppShow;

import org.json.JSONException;

public class ShowInAppUtils {
    public static void addNewInAppClick(Context context, InApp inApp) throws JSONException {
        if (inApp.getSchema() != null) new InAppDao(context).count(inApp, "timesClicked");
    }

    public static InApp addNewInApp(Context context, InApp inApp) {
        try {
            return new InAppDao(context).save(inApp);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Checks the stored in-app of the code against its expiry, dismiss-forever, number of shows
     * and number of clicks: didFound when it passes, notFound when none is stored.
     */
    public static void inAppWithFilters(Context context, String code, View view, ImageButton closeButton, boolean hideCloseButton,
                                        boolean checkFilters, GetInAppCallback callback, ShowInAppCallback showCallback) {
        InApp inApp;
        try {
            inApp = new InAppDao(context).search(code);
        } catch (JSONException e) {
            showCallback.onFail(code, null, e.getMessage());
            return;
        }
        if (inApp == null) {
            callback.notFound();
            return;
        }
        InAppProperties properties = inApp.getProperties();
        InAppShow show = inApp.getInAppShow();
        String expired = inApp.getExpiredDate();
        if (checkFilters && expired != null && Long.parseLong(expired) <= System.currentTimeMillis()) {
            callback.didExpired(inApp, new InAppErrorModel(2001, "The in-app expired"));
        } else if (checkFilters && show.getWasDismissed()) {
            callback.didDismissForever(inApp, new InAppErrorModel(2002, "The in-app was dismissed forever"));
        } else if (checkFilters && properties.getNumberOfShows() > 0 && show.getTimesShowed() >= properties.getNumberOfShows()) {
            callback.didShowManyTimes(inApp, new InAppErrorModel(2003, "The in-app was shown too many times"));
        } else if (checkFilters && properties.getNumberOfClicks() > 0 && show.getTimesClicked() >= properties.getNumberOfClicks()) {
            callback.didClickOut(inApp, new InAppErrorModel(2004, "The in-app was clicked too many times"));
        } else {
            callback.didFound(inApp);
        }
    }
}
