/*
 * Bridge object added to a popup WebView: the page calls onClick with a JSON string holding an
 * "action" value, which becomes an InAppAction and is either recorded here or handed to InAppUtils
 * to run. The outcome reaches the CpShowInAppCallback, which can be null, so every report is
 * guarded. Fields are set once by the constructor and shared by all clicks.
 */
package com.oblazo.capacitor.inapp.interfaces;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;

import com.oblazo.android.commons.models.CoreAction;
import com.oblazo.android.inapp.Utils.EventUtils;
import com.oblazo.android.inapp.Utils.InAppUtils;
import com.oblazo.android.inapp.Utils.ShowInAppUtils;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.capacitor.inapp.callbacks.CpShowInAppCallback;
import com.oblazo.capacitor.utils.CpPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCpInAppInterface {
    Context context;
    InApp inApp;
    PopupWindow popupWindow;
    CpShowInAppCallback showInAppCallback;
    public WebCpInAppInterface(Context context, InApp inApp, PopupWindow popupWindow, CpShowInAppCallback showInAppCallback) {
        this.context = context;
        this.inApp = inApp;
        this.popupWindow = popupWindow;
        this.showInAppCallback = showInAppCallback;
    }

    @JavascriptInterface
    public void onClick(String actionString) {
        if (actionString != null) {
            try {
                // Expects text like {"action": "..."}; a missing "action" key throws
                // JSONException, rethrown below as RuntimeException.
                JSONObject jsonObject = new JSONObject(actionString);
                InAppAction inAppAction = new InAppAction(jsonObject.getString("action"));

                Intent intent = inAppAction.getIntent(context);
                boolean isApplication = inAppAction.getType() == CoreAction.Type.APP;
                // For APP actions while the noAction flag is set, the click is recorded and sent from
                // here and the intent is not launched; both didClicked overloads fire.
                if (CpPreferenceUtils.isNoAction(context) && isApplication) {
                    // The chosen action is stored on the in-app before the click is recorded and
                    // sent, so both carry it.
                    inApp.getProperties().setAction(inAppAction);
                    ShowInAppUtils.addNewInAppClick(context, inApp);
                    EventUtils.sendEventClick(context, inApp);
                    if (showInAppCallback != null) {
                        showInAppCallback.didClicked(popupWindow, inApp, inAppAction);
                        showInAppCallback.didClicked(inApp, inAppAction);
                    }
                } else {
                    // Only the popup overload of didClicked fires here; a false result is reported
                    // through onFail with the in-app id and no WebView.
                    if (InAppUtils.inAppWasClicked(context, inApp, inAppAction, intent, isApplication)) {
                        if (showInAppCallback != null) {
                            showInAppCallback.didClicked(popupWindow, inApp, inAppAction);
                        }
                    } else {
                        if (showInAppCallback != null) {
                            showInAppCallback.onFail(String.valueOf(inApp.getInAppId()), null, "WebCDVInAppInterface inAppWasClicked error");
                        }
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            // A null action string is reported as a failure rather than ignored.
            if (showInAppCallback != null) {
                showInAppCallback.onFail(String.valueOf(inApp.getInAppId()), null, "WebCDVInAppInterface no action");
            }
        }
    }
}
