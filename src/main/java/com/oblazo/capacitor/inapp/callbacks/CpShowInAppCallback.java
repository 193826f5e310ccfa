/*
 * Adapts ShowInAppCallback for the plugin. Subclasses must implement onLoad, onFail and
 * onShowTimeFinished, which take a code and a WebView. The popup-aware onLoad drops the popup and
 * forwards to onLoad(code, view), and the three-argument didClicked forwards to the no-argument
 * didClicked. Every other event has an empty body, so a subclass overrides only the events it
 * reports.
 */
package com.oblazo.capacitor.inapp.callbacks;

import android.webkit.WebView;
import android.widget.PopupWindow;

import com.oblazo.android.inapp.callbacks.ShowInAppCallback;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.android.inapp.models.InAppErrorModel;

import java.util.ArrayList;

/**
 * Events of an in-app popup. The popup-aware forms hand on to the plain ones.
 */
public abstract class CpShowInAppCallback extends ShowInAppCallback {

    public abstract void onLoad(String code, WebView view);

    /**
     * onFail is redeclared abstract, so every subclass has to handle failure itself.
     */
    @Override
    public abstract void onFail(String code, WebView view, String message);

    public abstract void onShowTimeFinished(String code, WebView view, int showTime);

    public void onLoad(String code, WebView view, PopupWindow popupWindow) {
        onLoad(code, view);
    }

    public void onSuccess(InApp inApp) {
    }

    public void didClicked(InApp inApp, InAppAction action) {
    }

    public void didClicked() {
    }

    /**
     * The popup, the InApp and the action are dropped here; a subclass that needs them overrides
     * this form instead.
     */
    public void didClicked(PopupWindow popupWindow, InApp inApp, InAppAction action) {
        didClicked();
    }

    public void didClosed() {
    }

    public void didDismissed() {
    }

    public void didExpired(InApp inApp, InAppErrorModel error) {
    }

    public void didDismissForever(InApp inApp, InAppErrorModel error) {
    }

    public void didShowManyTimes(InApp inApp, InAppErrorModel error) {
    }

    public void didClickOut(InApp inApp, InAppErrorModel error) {
    }

    public void didFormSubmit(InApp inApp) {
    }

    public void didFormError(InApp inApp, ArrayList<InAppErrorModel> errors) {
    }
}
