/*
 * Builds, sizes and shows the popup window for one in-app, then fills its WebView with HTML
 * downloaded from the content URL. The constructor runs draw and, when a show time is set, starts
 * a timer that closes the window. draw runs on the UI thread and wires the close button, sizes the
 * window from the schema and starts a worker thread that downloads the page. It then shows the
 * window centred with a dimmed background. The worker passes the HTML to CpInAppOblazo.drawInApp
 * along with a wrapper callback that forwards events to the caller and closes the popup on clicks
 * when the stored preference asks for it. The popupWindow field is shared by the timer, the click
 * handlers, the worker thread and drawInApp.
 */
package com.oblazo.capacitor.inapp;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.oblazo.android.R;
import com.oblazo.android.commons.utils.Log;
import com.oblazo.android.inapp.Utils.InAppPreferenceUtils;
import com.oblazo.android.inapp.Utils.PopUpUtils;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.capacitor.inapp.callbacks.CpShowInAppCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class CpInAppPopUp {
    private static final String TAG = "[IND]CpInAppPopUp";
    private static Log log;
    PopupWindow popupWindow;

    public CpInAppPopUp(Context context, final String contentUrl, View view, final InApp inApp, ImageButton imageButton, final boolean hideCloseButton, final CpShowInAppCallback showInAppCallback) {
        // showTime is passed to CountDownTimer as milliseconds, so 5000 closes the popup about
        // five seconds after it appears; 0 means no automatic close.
        int showTime = inApp.getProperties().getShowTime();
        // draw must run first because the timer's onFinish reads the popupWindow field that draw
        // assigns.
        draw(context, contentUrl, view, inApp, imageButton, hideCloseButton, showInAppCallback);
        if (showTime != 0) {
            // The one-second tick interval has no effect because onTick does nothing; only
            // onFinish matters.
            new CountDownTimer(showTime, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // If the user already closed the popup, the timer neither reports the show
                    // time nor dismisses again.
                    if (!popupWindow.isShowing()) {
                        return;
                    }
                    if (showInAppCallback != null) {
                        showInAppCallback.onShowTimeFinished(inApp.getSchema().getCode(), null, showTime);
                    }
                    popupWindow.dismiss();
                }
            }.start();
        }
    }

    public void draw(final Context context, final String contentUrl, final View view, final InApp inApp, final ImageButton imageButton, final boolean hideCloseButton, final CpShowInAppCallback showInAppCallback) {
        log = new Log(TAG, context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.webview_popup, null, false);
        WebView popUp = popUpView.findViewById(R.id.inAppPopUp);
        // This placeholder is replaced in both branches below before the click listener is
        // attached.
        ImageButton imageButtonPopUp = new ImageButton(context);
        ImageButton closeButton = popUpView.findViewById(R.id.imageView);
        CardView cardView = popUpView.findViewById(R.id.layoutWebView);
        RelativeLayout relativeLayout = popUpView.findViewById(R.id.webViewLayout);
        // The window starts with the card as its content; setContentView later swaps in the whole
        // inflated layout, and the size is set from the schema further down.
        popupWindow = new PopupWindow(cardView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (inApp.getProperties() != null && inApp.getProperties().getLayout() != null && inApp.getProperties().getLayout().getBorderRadius() != null) {
            // The border radius is read as a whole number of dp and turned into pixels with
            // rounding, e.g. "8" at density 2.0 gives 16.5f.
            cardView.setRadius(Integer.parseInt(inApp.getProperties().getLayout().getBorderRadius()) *
                    context.getResources().getDisplayMetrics().density + 0.5f);
        }
        try {
            if (!hideCloseButton) {

                //CHECK IF IMAGEBUTTON IS NULL OR NOT
                if (imageButton != null) {
                    // A caller button with no layout params gets wrap-content size aligned to the
                    // end edge of the relative layout.
                    if(imageButton.getLayoutParams() == null){
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                        imageButton.setLayoutParams(layoutParams);
                    }
                    // A view can have only one parent, so the button is detached from any earlier
                    // parent before addView; otherwise addView throws.
                    if (imageButton.getParent() != null) {
                        ((ViewGroup) imageButton.getParent()).removeView(imageButton);
                    }
                    // The built-in close button is hidden so that only the caller's button
                    // appears.
                    closeButton.setVisibility(View.GONE);
                    relativeLayout.addView(imageButton);
                    imageButtonPopUp = imageButton;
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                    imageButtonPopUp = closeButton;
                }
                imageButtonPopUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With dismissForever set, closing records the in-app through PopUpUtils
                        // before the window is dismissed.
                        if (inApp.getProperties().getDismissForever()) {
                            PopUpUtils.addNewInAppToDismissForever(context, inApp);
                        }
                        if(showInAppCallback != null) {
                            showInAppCallback.didClosed();
                        }
                        popupWindow.dismiss();
                    }
                });
            }
            // onSuccess fires once the button is wired, before the window is shown or the HTML is
            // downloaded.
            if (showInAppCallback != null) {
                showInAppCallback.onSuccess(inApp);
            }
        } catch (Exception e) {
            // Returning here skips sizing and showing, so no window appears after this failure.
            if (showInAppCallback != null) {
                showInAppCallback.onFail(inApp.getSchema().getCode(), popUp, e.getMessage());
            }
            return;
        }
        try {
            // Schema width and height are multiplied by screen density and passed through
            // changeToDP, then both are scaled by the same coefficient from scalePopUp, so their
            // ratio is kept; the results are truncated to int.
            float density = context.getResources().getDisplayMetrics().density;
            float width = PopUpUtils.changeToDP(context, inApp.getSchema().getWidth() * density);
            float height = PopUpUtils.changeToDP(context, inApp.getSchema().getHeight() * density);
            double coefficientScale = PopUpUtils.scalePopUp(width, height);
            popupWindow.setWidth((int) (width * coefficientScale));
            popupWindow.setHeight((int) (height * coefficientScale));
            // The download runs on its own thread because network access is not allowed on the
            // main thread; the window below is shown while the download is still running.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(contentUrl);
                        String line;
                        String html = "";
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()))) {
                            // readLine drops line terminators, so lines are joined without
                            // separators, e.g. "a" and "b" become "ab".
                            while ((line = br.readLine()) != null) {
                                html = html.concat(line);
                            }
                        }
                        // The fixed pixel size from the schema is swapped for 100% so the content
                        // fills the resized WebView. With width 300 and height 500, only the exact
                        // text "width:300px;height:500px" is replaced. The DOCTYPE declaration is
                        // also removed.
                        html = html.replace("width:" + inApp.getSchema().getWidth() + "px;height:"
                                + inApp.getSchema().getHeight() + "px", "width:100%;height:100%")
                                .replace("<!DOCTYPE html>", "");
                        // A wrapper callback is passed instead of the caller's, so clicks can also
                        // close this popup; load, failure, show-time and form events are only
                        // forwarded.
                        CpInAppOblazo.drawInApp(context, inApp, popUp, html, popupWindow, new CpShowInAppCallback() {
                            @Override
                            public void onLoad(String code, WebView view) {
                                if (showInAppCallback != null) {
                                    showInAppCallback.onLoad(code, view);
                                }
                            }

                            @Override
                            public void onFail(String code, WebView view, String message) {
                                if (showInAppCallback != null) {
                                    showInAppCallback.onFail(code, view, message);
                                }
                            }

                            @Override
                            public void onShowTimeFinished(String code, WebView view, int showTime) {
                                if (showInAppCallback != null) {
                                    showInAppCallback.onShowTimeFinished(code, view, showTime);
                                }
                            }

                            @Override
                            public void didClicked(InApp inApp, InAppAction action) {
                                super.didClicked(inApp, action);
                                // Dismissal is posted to the main looper because the PopupWindow
                                // must be changed on the UI thread, and this callback may arrive
                                // on another thread.
                                Handler mainThread = new Handler(Looper.getMainLooper());
                                mainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The stored preference decides whether a click inside the
                                        // content closes the popup.
                                        if (InAppPreferenceUtils.getClosePopupWhenClicked(context)) {
                                            CpInAppPopUp.this.popupWindow.dismiss();
                                        }
                                    }
                                });
                                // The caller is notified at once, possibly before the posted
                                // dismissal has run.
                                if (showInAppCallback != null) {
                                    showInAppCallback.didClicked(inApp, action);
                                }
                            }

                            @Override
                            public void didClicked() {
                                super.didClicked();
                                Handler mainThread = new Handler(Looper.getMainLooper());
                                mainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (InAppPreferenceUtils.getClosePopupWhenClicked(context)) {
                                            CpInAppPopUp.this.popupWindow.dismiss();
                                        }
                                    }
                                });
                                if (showInAppCallback != null) {
                                    showInAppCallback.didClicked();
                                }
                            }

                            @Override
                            public void didFormSubmit(InApp inApp) {
                                super.didFormSubmit(inApp);
                                if (showInAppCallback != null) {
                                    showInAppCallback.didFormSubmit(inApp);
                                }
                            }

                            @Override
                            public void didFormError(InApp inApp, ArrayList<InAppErrorModel> errorModels) {
                                super.didFormError(inApp, errorModels);
                                if (showInAppCallback != null) {
                                    showInAppCallback.didFormError(inApp, errorModels);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failed download or draw is reported, then the dismissal is posted to
                        // the main looper because this code runs on the worker thread.
                        e.printStackTrace();
                        if (showInAppCallback != null) {
                            showInAppCallback.onFail(inApp.getSchema().getCode(), popUp, e.getMessage());
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow.dismiss();
                            }
                        });
                    }
                }
            }).start();
            // The whole inflated layout, holding the card, WebView and close button, becomes the
            // window content before the window is shown.
            popupWindow.setContentView(popUpView);
            // Focusable together with outside-touchable lets a touch outside the popup or the back
            // key close it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);


            darkBackground(context, view);
            if (showInAppCallback != null) {
                // This onLoad overload also receives the window and fires right after it is shown,
                // which may be before the downloaded HTML has been loaded.
                showInAppCallback.onLoad(inApp.getSchema().getCode(), popUp, popupWindow);
            }

        } catch (Exception e) {
            if (showInAppCallback != null) {
                showInAppCallback.onFail(inApp.getSchema().getCode(), popUp, e.getMessage());
            }
        }
    }

    /**
     * Shows the popup centred on screen and dims the window behind it
     *
     * @param context
     * @param view
     */
    private void darkBackground(Context context, View view) {

        // The anchor view only supplies the window token; the popup is centred on the screen with
        // no offset.
        if (popupWindow != null) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            if (view != null) {
                // The content's parent exists only after showAtLocation. Its layout params are
                // window-manager params, so adding FLAG_DIM_BEHIND with dimAmount 0.5 and calling
                // updateViewLayout dims everything behind the popup to half brightness.
                if (popupWindow.getContentView().getParent() != null) {

                    View container = (View) popupWindow.getContentView().getParent();
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();
                    layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    layoutParams.dimAmount = 0.5f;
                    windowManager.updateViewLayout(container, layoutParams);

                }
            }
        }
    }

}
