/*
 * Exposes an in-app messaging SDK to the Capacitor web layer: each plugin method reads its
 * arguments from the PluginCall, forwards them with the app context to InAppCp, and answers the
 * JavaScript promise from an anonymous callback. Results are wrapped in JSObjects under fixed keys
 * such as "inApp" and "topics", and failures become call.reject with a message and sometimes a
 * code. Most methods settle the call once, but showPopUp keeps it alive on click and form events
 * so further results reach the same JS callback. topicsListFromConsole also writes the app key and
 * domain into preferences, which persist for later SDK requests.
 */
package com.oblazo.capacitor.inapp;

import android.util.Log;
import android.webkit.WebView;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.oblazo.android.commons.callbacks.BaseCallback;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.commons.utils.CorePreferenceUtils;
import com.oblazo.android.inapp.Utils.InAppPreferenceUtils;
import com.oblazo.android.inapp.callbacks.InAppCallback;
import com.oblazo.android.inapp.callbacks.InAppTopicCallback;
import com.oblazo.android.inapp.callbacks.InAppTopicListFromConsoleCallback;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.android.inapp.models.InAppPageTopic;
import com.oblazo.capacitor.implementations.InAppCp;
import com.oblazo.capacitor.inapp.callbacks.CpShowInAppCallback;
import com.oblazo.capacitor.utils.OblazoInAppParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@CapacitorPlugin(name = "InAppCp")
public class OblazoInAppPlugin extends Plugin {

    private final String IN_APP = "inApp";
    private final String IN_APP_SCHEMA = "inAppSchemaCode";
    private final String TOPICS = "topics";
    private final String PARAMS = "params";
    /**
     * Result key for getPackageName; the JS side must read the value under exactly this string.
     */
    private final String PACKAGE_NAME = "packageNam";

    private final String FORM = "form";



    /**
     * Resolves synchronously with the Android application package name taken from the plugin
     * context.
     */
    @PluginMethod
    public void getPackageName(final PluginCall call) {

        JSObject ret = new JSObject();
        ret.put(PACKAGE_NAME, getContext().getPackageName());

        call.resolve(ret);
    }

    /**
     * Fetches an in-app by the schema code sent from JS; on success the SDK model is converted by
     * OblazoInAppParse before resolving, and on failure only the message text is rejected, with no
     * code.
     */
    @PluginMethod
    public void inAppGet(PluginCall call){
        String schemaCode = call.getString(IN_APP_SCHEMA);
        InAppCp.inAppGet(getContext(),schemaCode, new InAppCallback(getContext()) {
            @Override
            public void onSuccess(InApp inApp) {
                JSObject ret = new JSObject();
                ret.put(IN_APP, OblazoInAppParse.jsonFromInApp(inApp));
                call.resolve(ret);
            }

            @Override
            public void onFail(ErrorModel errorModel) {
                // Lets the base callback handle the error before the JS promise is rejected.
                super.onFail(errorModel);
                call.reject(errorModel.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void inAppWasShown(PluginCall call) throws JSONException {
        // Created before the async request and captured by the callback; it is filled only on
        // success.
        JSObject ret = new JSObject();
        JSObject params = call.getObject(PARAMS);
        InAppCp.inAppWasShown(getContext(), params, new InAppCallback(getContext()) {
            @Override
            public void onSuccess(InApp inApp) {
                ret.put(IN_APP, OblazoInAppParse.jsonFromInApp(inApp));
                call.resolve(ret);
            }

            @Override
            public void onFail(ErrorModel errorModel) {
                super.onFail(errorModel);
                // Fallback code used when the error model carries no id; otherwise the id's string
                // form is sent, so an id of 404 rejects with code "404".
                String code = "2100";
                if (errorModel.getErrorCode().getErrorId() != null) {
                    code = errorModel.getErrorCode().getErrorId().toString();
                }
                call.reject(errorModel.getErrorMessage().getErrorMessage(), code);
            }

            @Override
            public void onError(int codeError, String codeMessage , String message) {
                // This path rejects with codeMessage rather than message, and the numeric code as
                // a string, e.g. 500 becomes "500".
                call.reject(codeMessage, String.valueOf(codeError));
            }
        });
    }

    /**
     * Synchronous pattern shared by the next three methods: resolve with no data once InAppCp
     * returns, or reject with the localized message if reading the "inApp" object throws
     * JSONException.
     */
    @PluginMethod
    public void addNewInAppClick(PluginCall call) {
        try {
            InAppCp.addNewInAppClick(getContext(), call.getObject(IN_APP));
            call.resolve();
        } catch (JSONException e) {
            call.reject(e.getLocalizedMessage());
        }

    }

    /**
     * Same resolve-or-reject pattern as addNewInAppClick, for a print event.
     */
    @PluginMethod
    public void eventPrintInAppRequest(PluginCall call) {
        try {
            InAppCp.eventPrintInAppRequest(getContext(), call.getObject(IN_APP));
            call.resolve();
        } catch (JSONException e) {
            call.reject(e.getLocalizedMessage());
        }
    }

    /**
     * Same pattern, for a click event.
     */
    @PluginMethod
    public void eventClickInAppRequest(PluginCall call) {
        try {
            InAppCp.eventClickInAppRequest(getContext(), call.getObject(IN_APP));
            call.resolve();
        } catch (JSONException e) {
            call.reject(e.getLocalizedMessage());
        }

    }

    /**
     * Same pattern, marking the in-app as dismissed forever.
     */
    @PluginMethod
    public void addNewInAppToDismissForever(PluginCall call) {
        try {
            InAppCp.addNewInAppToDismissForever(getContext(), call.getObject(IN_APP));
            call.resolve();
        } catch (JSONException e) {
            call.reject(e.getLocalizedMessage());
        }
    }

    @PluginMethod
    public void showPopUp(PluginCall call) throws JSONException {

        // One result object is shared by every event below; each event overwrites "action", so
        // after a click a later event also carries the earlier "inApp" and "actionValue" keys.
        JSObject ret = new JSObject();

        InAppCp.showPopUp(
                getContext(),
                call.getObject(IN_APP),
                getActivity(),
                new CpShowInAppCallback() {
                @Override
                public void onLoad(String code, WebView webView) {
                }

                @Override
                public void onShowTimeFinished(String code, WebView webView, int timer) {
                    ret.put("action", "onShowTimeFinished");
                    call.resolve(ret);
                }

                @Override
                public void didDismissed() {
                    ret.put("action", "didDismissed");
                    call.resolve(ret);
                }

                @Override
                public void didClicked(InApp inApp, InAppAction inAppAction) {
                    super.didClicked(inApp, inAppAction);
                    ret.put("action", "didClicked");
                    try {
                        // If serialization fails the stack trace is printed and the result is
                        // resolved without a fresh "inApp" value.
                        ret.put(IN_APP, inApp.toJson());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ret.put("actionValue", inAppAction.toJson());
                    // Set before resolving so the call stays open and later events (close, form
                    // submit) can still resolve it again; events without this flag end the call.
                    call.setKeepAlive(true);
                    call.resolve(ret);
                }

                @Override
                public void didClosed() {
                    // A close is reported to JS as "didCancel".
                    ret.put("action", "didCancel");
                    call.resolve(ret);
                }

                    @Override
                    public void didExpired(InApp inApp, InAppErrorModel inAppErrorModel) {
                        ret.put("action", "didExpired");
                        call.resolve(ret);
                    }

                    @Override
                    public void didClickOut(InApp inApp, InAppErrorModel inAppErrorModel) {
                        ret.put("action", "didClickOut");
                        call.resolve(ret);
                    }

                    @Override
                    public void didShowManyTimes(InApp inApp, InAppErrorModel inAppErrorModel) {
                        ret.put("action", "didShowManyTimes");
                        call.resolve(ret);
                    }

                    @Override
                    public void didDismissForever(InApp inApp, InAppErrorModel inAppErrorModel) {
                        ret.put("action", "didDismissForever");
                        call.resolve(ret);
                    }

                    @Override
                    public void didFormError(InApp inApp, ArrayList<InAppErrorModel> errorModels) {
                        ret.put("action", "didFormError");
                        call.setKeepAlive(true);
                        call.resolve(ret);
                    }

                    @Override
                    public void didFormSubmit(InApp inApp) {
                        ret.put("action", "didFormSubmit");
                        call.setKeepAlive(true);
                        call.resolve(ret);
                    }


                @Override
                public void onSuccess(InApp inApp) {

                }

                @Override
                public void onFail(String code, WebView webView, String error) {
                    // Rejects with the error text only; the code and WebView are not passed to JS.
                    call.reject(error);
                }
            });
    }

    /**
     * The SDK's JSONObject is placed as-is under "topics"; failures reject with the error model
     * serialized to a JSON string so JS can parse its fields.
     */
    @PluginMethod
    public void topicList(final PluginCall call) throws JSONException {
        JSObject ret = new JSObject();
        InAppCp.topicsList(getContext(), new BaseCallback() {
            @Override
            public void onSuccess(JSONObject arrJson) {
                ret.put(TOPICS, arrJson);
                call.resolve(ret);
            }

            @Override
            public void onFail(ErrorModel errorModel) {
                call.reject(OblazoInAppParse.jsonFromErrorModel(errorModel).toString());
            }
        });
    }

    @PluginMethod
    public void topicsListFromConsole (PluginCall call) throws JSONException {
        final JSObject params = call.getObject(PARAMS);
        JSObject ret = new JSObject();

        // Default values are set to 20 for limit and 0 for page in case the params object is not provided.
        int limit = 20;
        int page = 0;
        // If params is null, has throws NullPointerException, which the catch below absorbs; a bad
        // field keeps the values read before it, so a valid "limit" of 50 followed by an invalid
        // "page" sends limit 50, page 0.
        try {
            // Stored in preferences rather than passed along, so these settings also affect later
            // SDK requests.
            if (params.has("appKey")) {
                CorePreferenceUtils.setAppKey(getContext(), params.getString("appKey"));
            }
            if (params.has("domainInApp")) {
                InAppPreferenceUtils.setInAppApiURL(getContext(), params.getString("domainInApp"));
            }
            if (params.has("limit")) {
                limit = params.getInt("limit");
            }
            if (params.has("page")) {
                page = params.getInt("page");
            }
        } catch (Exception e) {
            Log.e("InAppPlugin", "topicsListFromConsole: Error getting topics from preferences", e);
        }

        // The page number is given both to the request and to the callback constructor.
        InAppCp.topicsListFromConsole(getContext(), limit, page, new InAppTopicListFromConsoleCallback(getContext(), page) {
            @Override
            public void onSuccess(InAppPageTopic inAppPageTopic) {
                // When the page has no topic list, the call resolves with an empty object that has
                // no "topics" key.
                if (inAppPageTopic.getTopics() != null) {
                    ret.put(TOPICS, OblazoInAppParse.jsonArrayFromTopicArray(inAppPageTopic.getTopics()));
                }
                call.resolve(ret);
            }

            @Override
            public void onError(InAppErrorModel inAppError) {
                call.reject(OblazoInAppParse.jsonFromErrorModel(inAppError).toString());
            }
        });
    }

    @PluginMethod
    public void topicsSubscribe (final PluginCall call) throws JSONException {
        JSObject ret = new JSObject();
        JSArray topics = call.getArray(TOPICS);
        // Copies the JS array into a String[]; a failed read throws JSONException out of the
        // method before any request is made.
        String[] topicList = new String[topics.length()];
        for (int i = 0; i < topics.length(); i++) {
            topicList[i] = topics.getString(i);
        }

        InAppCp.topicsSubscribe(getContext(), topicList, new InAppTopicCallback() {
            @Override
            public void onSuccess(String arrJson) {
                // The SDK returns a string, which is stored unparsed under "topics".
                ret.put(TOPICS, arrJson);
                call.resolve(ret);
            }

            @Override
            public void onError(InAppErrorModel errorModel) {
                call.reject(OblazoInAppParse.jsonFromErrorModel(errorModel).toString());
            }
        });
    }

    @PluginMethod
    public void topicsUnsubscribe(PluginCall call) throws JSONException {
        JSObject ret = new JSObject();
        JSArray topics = call.getArray(TOPICS);
        // Same array conversion as topicsSubscribe.
        String[] topicList = new String[topics.length()];
        for (int i = 0; i < topics.length(); i++) {
            topicList[i] = topics.getString(i);
        }

        InAppCp.topicsUnsubscribe(getContext(), topicList, new InAppTopicCallback() {
            @Override
            public void onSuccess(String arrJson) {
                ret.put(TOPICS, arrJson);
                call.resolve(ret);
            }

            @Override
            public void onError(InAppErrorModel errorModel) {
                call.reject(OblazoInAppParse.jsonFromErrorModel(errorModel).toString());
            }
        });
    }

    @PluginMethod
    public void topicsUnsubscribeAll(PluginCall call) throws JSONException {
        JSObject ret = new JSObject();

        // Takes no arguments from JS; the result string goes unparsed under "topics".
        InAppCp.topicsUnsubscribeAll(getContext(), new InAppTopicCallback() {
            @Override
            public void onSuccess(String jsonTopic) {
                ret.put(TOPICS, jsonTopic);
                call.resolve(ret);
            }

            @Override
            public void onError(InAppErrorModel errorModel) {
                call.reject(OblazoInAppParse.jsonFromErrorModel(errorModel).toString());
            }
        });
    }

    @PluginMethod
    public void formSubmit(PluginCall call) throws JSONException {
        JSONArray formArray = call.getArray(FORM);
        // The first element of "form" is treated as the in-app JSON, and an empty array throws
        // JSONException here.
        JSONObject inAppJson = formArray.getJSONObject(0);
        // This method never settles the call itself; the call is passed to InAppCp together with
        // the whole form array.
        InAppCp.formSubmit(getContext(),inAppJson,formArray,call);
    }

}
