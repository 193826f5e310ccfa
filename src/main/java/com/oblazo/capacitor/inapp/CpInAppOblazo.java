/*
 * Fetches an in-app message for a Capacitor bridge and hands it to CpInAppPopUp for display. The
 * public showPopUp entry point optionally stores a configuration and loads the application record.
 * It refreshes the audience cache when that cache reports finished, then always continues into
 * inAppValidations. That step shows a locally found in-app, or fetches it through createPopUp when
 * none is found, and forwards the other filter outcomes to the caller. The second showPopUp reads
 * the content URL off the UI thread and builds the popup, which later calls drawInApp from a
 * worker thread to load the downloaded HTML into its WebView.
 */
package com.oblazo.capacitor.inapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.oblazo.android.commons.models.ErrorMessage;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.commons.utils.Log;
import com.oblazo.android.inapp.InAppConfiguration;
import com.oblazo.android.inapp.InAppConstants;
import com.oblazo.android.inapp.InAppOblazo;
import com.oblazo.android.inapp.Utils.EventUtils;
import com.oblazo.android.inapp.Utils.InAppAudienceUtils;
import com.oblazo.android.inapp.Utils.InAppValidations;
import com.oblazo.android.inapp.Utils.ShowInAppUtils;
import com.oblazo.android.inapp.api.InAppClient;
import com.oblazo.android.inapp.api.request.InAppApplicationRequest;
import com.oblazo.android.inapp.api.request.InAppAudiencesRequest;
import com.oblazo.android.inapp.callbacks.GetInAppCallback;
import com.oblazo.android.inapp.callbacks.InAppApplicationCallback;
import com.oblazo.android.inapp.callbacks.InAppAudienceCallback;
import com.oblazo.android.inapp.callbacks.InAppCallback;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppApplication;
import com.oblazo.android.inapp.models.InAppAudience;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.capacitor.inapp.callbacks.CpShowInAppCallback;
import com.oblazo.capacitor.inapp.interfaces.WebCpInAppInterface;

public class CpInAppOblazo  {
    private static final String TAG = "[IND]CpInAppOblazo";
    private static final String OBLAZO_INTERFACE = "InAppOblazoInterface";
    static CpInAppPopUp popupWindow;
    private static String htmlFinal;
    private static Log log;

    public static void showPopUp(final InAppConfiguration configuration, final Context context, final View view,
                                 final String inAppCode, final ImageButton imageButton, final boolean hideCloseButton,
                                 final CpShowInAppCallback showInAppCallback) {
        // When configuration is null the setConfiguration call is skipped, so whatever
        // configuration InAppOblazo already holds is used for the requests below.
        if(configuration != null) {
            InAppOblazo.setConfiguration(context, configuration);
        }
        InAppClient.getApplicationWithInAppChannel(context, new InAppApplicationRequest(context), new InAppApplicationCallback(context, TAG) {
            @Override
            public void onSuccess(InAppApplication inAppApplication) {
                // Audiences are re-requested only when the cache reports finished; otherwise the
                // cached audiences are used as they are.
                if(InAppAudienceUtils.isAudienceCacheFinish(context)) {
                    InAppClient.getAudiences(new InAppAudiencesRequest(context), new InAppAudienceCallback(context) {
                        @Override
                        public void onSuccess(InAppAudience inAppAudience) {
                            // The new cache lifetime comes from the application record fetched
                            // just before, so the audience request must follow the application
                            // request.
                            InAppAudienceUtils.saveAudienceCache(context, inAppApplication.getAudienceDeviceTtl());
                            inAppValidations(context, view, inAppCode, imageButton, hideCloseButton, showInAppCallback);

                        }

                        @Override
                        public void onFail(ErrorModel errorModel) {
                            // An audience failure is only logged and the flow continues with the
                            // existing audiences, so showing the in-app is not blocked by this
                            // request.
                            new Log(TAG).e((errorModel != null ? errorModel.getErrorMessage() : ErrorMessage.GENERAL_ERROR).getErrorMessage()).writeLog();
                            inAppValidations(context, view, inAppCode, imageButton, hideCloseButton, showInAppCallback);
                        }
                    });
                } else {
                    inAppValidations(context, view, inAppCode, imageButton, hideCloseButton, showInAppCallback);
                }
            }

            @Override
            public void onFail(ErrorModel errorModel) {
                if (showInAppCallback != null) {
                    // With a null errorModel, String.valueOf receives null and the caller gets the
                    // text "null" as the code, with a null view and a null message.
                    showInAppCallback.onFail(String.valueOf(errorModel != null ? errorModel.getErrorCode() : null), null, errorModel != null ? errorModel.getErrorMessage().getErrorMessage() : null);
                }
            }
        });
    }

    public static void inAppValidations(final Context context, final View view, final String inAppCode, final ImageButton imageButton, final boolean hideCloseButton, final CpShowInAppCallback showInAppCallback){
        // When the request format is not valid nothing is shown and no callback fires.
        if (InAppValidations.isValidFormatRequest(context)) {
            ShowInAppUtils.inAppWithFilters(context, inAppCode, view, imageButton, hideCloseButton, true, new GetInAppCallback() {
                @Override
                public void notFound() {
                    // No matching in-app passed the local filters, so it is requested from the
                    // server by code.
                    createPopUp(context, view, inAppCode, imageButton, hideCloseButton, showInAppCallback);
                }

                @Override
                public void didFound(InApp inApp) {
                    // A matching in-app already exists, so it goes straight to display without a
                    // network fetch.
                    showPopUp(context, view, inApp, imageButton, hideCloseButton, showInAppCallback);
                }

                @Override
                public void didExpired(InApp inApp, InAppErrorModel errorModel) {
                    // The expired, dismissed-forever, shown-too-often and click-out outcomes show
                    // nothing and are only relayed to the caller when one is given.
                    if (showInAppCallback != null) {
                        showInAppCallback.didExpired(inApp, errorModel);
                    }
                }

                @Override
                public void didDismissForever(InApp inApp, InAppErrorModel errorModel) {
                    if (showInAppCallback != null) {
                        showInAppCallback.didDismissForever(inApp, errorModel);
                    }
                }

                @Override
                public void didShowManyTimes(InApp inApp, InAppErrorModel errorModel) {
                    if (showInAppCallback != null) {
                        showInAppCallback.didShowManyTimes(inApp, errorModel);
                    }
                }

                @Override
                public void didClickOut(InApp inApp, InAppErrorModel errorModel) {
                    if (showInAppCallback != null) {
                        showInAppCallback.didClickOut(inApp, errorModel);
                    }
                }
            }, showInAppCallback);
        }
    }

    public static void createPopUp(final Context context, final View view, final String inAppCode, final ImageButton imageButton, final boolean hideCloseButton, final CpShowInAppCallback showInAppCallback){
        InAppOblazo.inAppGet(context, inAppCode, new InAppCallback(context) {
            @Override
            public void onSuccess(InApp inApp) {
                // The in-app stored by addNewInApp is the one displayed, so later filter runs in
                // inAppValidations can find it locally.
                showPopUp(context, view, ShowInAppUtils.addNewInApp(context, inApp), imageButton, hideCloseButton, showInAppCallback);
            }

            @Override
            public void onFail(ErrorModel errorModel) {
                if (showInAppCallback != null) {
                    // The requested inAppCode is reported as the code because no in-app object
                    // exists on this path.
                    showInAppCallback.onFail(inAppCode, null, errorModel.getErrorMessage().getErrorMessage());
                }
            }
        });
    }

    public static void showPopUp(final Context context, final View view, final InApp inApp, final ImageButton imageButton, final boolean hideCloseButton, final CpShowInAppCallback showInAppCallback) {
        log = new Log(TAG, context);
        // doInBackground only reads the content URL; onPostExecute runs on the UI thread, which
        // the popup needs because it inflates views and creates a PopupWindow.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, String> setPopUp = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return inApp.getProperties().getContentUrl();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                new CpInAppPopUp(context, s, view, inApp, imageButton, hideCloseButton, showInAppCallback);

            }
        };
        setPopUp.execute();
    }

    public static void drawInApp(final Context context, final InApp inApp, final WebView webView, final String html, final PopupWindow popupWindow, final CpShowInAppCallback showInAppCallback){
        // Posting to the WebView moves all of this onto its UI thread, because CpInAppPopUp calls
        // drawInApp from the worker thread that downloaded the HTML.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // JavaScript is required both for the script appended below and for calls into
                    // the interface registered further down.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setHorizontalScrollBarEnabled(false);
                    webView.setVerticalScrollBarEnabled(false);
                    // Wide viewport with overview mode makes the page lay out to the WebView width
                    // instead of the default mobile viewport.
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    // htmlFinal is a static field because the lambda below cannot reassign a
                    // local; every call overwrites it. With custom data {"coupon": "X10"}, each
                    // "{{coupon}}" in the HTML becomes "X10".
                    htmlFinal = html;
                    // Map.forEach needs API 24, so on older devices the {{key}} placeholders stay
                    // in the page unchanged.
                    if (inApp.getCustomData() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        inApp.getCustomData().forEach((k, v) -> {
                            htmlFinal = htmlFinal.replace("{{" + k + "}}", v);
                        });
                    }
                    // The interface is registered before loading, so page script can reach it as
                    // InAppOblazoInterface from the start.
                    webView.addJavascriptInterface(new WebCpInAppInterface(context, inApp, popupWindow,
                            showInAppCallback), OBLAZO_INTERFACE);
                    // InAppConstants.SCRIPT is appended after the page HTML, and a null base URL
                    // means no origin is given for relative links.
                    webView.loadDataWithBaseURL(null, htmlFinal + InAppConstants.SCRIPT, "text/html; charset=utf-8", "utf8", null);
                    // The print event is sent once loading has been requested, not when the page
                    // finishes rendering.
                    EventUtils.sendEventPrint(context, inApp);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while configuring or loading reports the in-app's schema code
                    // and closes the popup, so no blank window stays on screen.
                    if (showInAppCallback != null) {
                        showInAppCallback.onFail(inApp.getSchema().getCode(), webView, e.getMessage());
                    }
                    popupWindow.dismiss();
                }
            }
        });
    }
}
