/*
 * Bridges plugin calls for in-app messages to the SDK's in-app module. Options arrive as JSON
 * objects whose optional keys override defaults before an in-app configuration is built. The show
 * and pop-up paths both build such a configuration, and the pop-up path also registers services
 * and updates the configuration before showing. Other methods rebuild an in-app model from plugin
 * JSON and pass it to the SDK's event, click, dismiss or form helpers. A no-action flag kept in
 * plugin preferences links the two sides: the show paths can set it, and click handling reads it
 * to decide whether app-type actions are launched.
 */
package com.oblazo.capacitor.implementations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.oblazo.android.commons.callbacks.BaseCallback;
import com.oblazo.android.commons.models.CoreAction;
import com.oblazo.android.commons.models.LogLevel;
import com.oblazo.android.inapp.InAppConfiguration;
import com.oblazo.android.inapp.InAppOblazo;
import com.oblazo.android.inapp.Utils.EventUtils;
import com.oblazo.android.inapp.Utils.InAppFormUtils;
import com.oblazo.android.inapp.Utils.InAppPreferenceUtils;
import com.oblazo.android.inapp.Utils.InAppUtils;
import com.oblazo.android.inapp.Utils.PopUpUtils;
import com.oblazo.android.inapp.Utils.ServiceUtils;
import com.oblazo.android.inapp.Utils.ShowInAppUtils;
import com.oblazo.android.inapp.api.InAppClient;
import com.oblazo.android.inapp.api.request.InAppTopicRequest;
import com.oblazo.android.inapp.callbacks.InAppCallback;
import com.oblazo.android.inapp.callbacks.InAppTopicCallback;
import com.oblazo.android.inapp.callbacks.InAppTopicListFromConsoleCallback;
import com.oblazo.android.inapp.dao.InAppDatabase;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.android.inapp.models.InAppForm;
import com.oblazo.capacitor.inapp.CpInAppOblazo;
import com.oblazo.capacitor.inapp.callbacks.CpShowInAppCallback;
import com.oblazo.capacitor.utils.CpPreferenceUtils;
import com.oblazo.capacitor.utils.OblazoInAppParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppCp {

    /**
     * Key under which formSubmit resolves the in-app as JSON.
     */
    private static final String IN_APP = "inApp";

    public static void inAppGet(Context context, String schemaCode, final InAppCallback callback) {
        InAppOblazo.inAppGet(context, schemaCode, callback);
    }


    /**
     * Each option is read only when its key is present; otherwise the default stands. The defaults
     * are an empty app key, the default API address, 10000 for the carousel slide time, and a null
     * schema code and profile. The presence of noAction alone turns the stored flag on, whatever
     * its value, and nothing here turns it off.
     */
    public static void inAppWasShown(Context context, JSObject object, final InAppCallback callback) throws JSONException {
        String schemaCode = null;
        String appKey = "";
        String domainInApp = "https://device-api.oblazo.com/v2/";
        int customTimeForCarousel = 10000;
        String profile = null;

        if (object.has("inAppSchemaCode")) {
            schemaCode = object.getString("inAppSchemaCode");
        }
        if (object.has("appKey")) {
            appKey = object.getString("appKey");
        }
        if (object.has("domainInApp")) {
            domainInApp = object.getString("domainInApp");
        }
        if (object.has("noAction")) {
            CpPreferenceUtils.setNoAction(context, true);
        }
        if (object.has("customTimeSlideForCarousel")) {
            customTimeForCarousel = object.getInt("customTimeSlideForCarousel");
        }
        if (object.has("profile")) {
            profile = object.getString("profile");
        }
        // Debug logging is always set on this configuration.
        InAppConfiguration configuration = new InAppConfiguration.Builder(appKey).setUrlInAppApi(domainInApp).setLogDebug(LogLevel.DEBUG).setCustomTimeSlideForCarousel(customTimeForCarousel).setProfile(profile).build();

        InAppOblazo.showCustomInApp(context, configuration, schemaCode, callback);
    }


    /**
     * Looks up a stored copy of the same in-app by id and schema code, and closes the database
     * before any click handling. Nothing happens when the in-app has no properties or no action.
     */
    public static void addNewInAppClick(Context context, JSONObject inAppClick) throws JSONException {
        InApp inApp = new InApp(context, inAppClick);
        InAppDatabase database = new InAppDatabase(context).open();
        InApp inAppClickFound = null;
        if (database.getMInAppDao() != null) {
            inAppClickFound = database.getMInAppDao().searchInAppWithInAppIdAndSchema(inApp.getInAppId(), inApp.getSchema().getCode());
        }
        database.close();
        if (inApp.getProperties() != null && inApp.getProperties().getAction() != null) {
            Intent intent = inApp.getProperties().getAction().getIntent(context);
            boolean isActivity = inApp.getProperties().getAction().getType() == CoreAction.Type.APP;
            // With the no-action flag on, an app-type action is not launched: only the click event
            // is sent and the click is recorded, using the stored copy when one was found. Every
            // other case, including non-app actions while the flag is on, goes through the SDK's
            // normal click handling with the action's intent.
            if (isActivity && CpPreferenceUtils.isNoAction(context)) {
                EventUtils.sendEventClick(context, inApp);
                ShowInAppUtils.addNewInAppClick(context, inAppClickFound != null ? inAppClickFound : inApp);
            } else {
                InAppUtils.inAppWasClicked(context, inApp, inApp.getProperties().getAction(), intent, isActivity);
            }
        }
    }


    public static void addNewInAppToDismissForever(Context context, JSONObject inAppToDismiss) throws JSONException {
        InApp inApp = new InApp(context, inAppToDismiss);
        PopUpUtils.addNewInAppToDismissForever(context, inApp);
    }

    /**
     * Reads options like inAppWasShown, plus the close-button settings. The pop-up is shown only
     * when a schema code is given; otherwise the method returns, having possibly set the no-action
     * flag.
     */
    public static void showPopUp(Context context, JSONObject object, Activity activity, final CpShowInAppCallback callback) throws JSONException {
        String schemaCode = null;
        String appKey = "";
        String domainInApp = "https://device-api.oblazo.com/v2";
        ImageButton imageCloseButton = null;
        boolean closeIconDisabled = false;
        boolean closePopupWhenClicked = false;
        int customTimeForCarousel = 10000;
        String profile = null;

        if (object.has("inAppSchemaCode")) {
            schemaCode = object.getString("inAppSchemaCode");
        }
        if (object.has("appKey")) {
            appKey = object.getString("appKey");
        }
        if (object.has("domainInApp")) {
            domainInApp = object.getString("domainInApp");
        }
        // The image name is looked up as a drawable in the app's own package, so the resource must
        // be bundled with the app; an unknown name gives resource id 0.
        if (object.has("imageCloseButtonName")) {
            String imageName = object.getString("imageCloseButtonName");
            imageCloseButton = new ImageButton(context);
            imageCloseButton.setBackgroundColor(Color.TRANSPARENT);
            imageCloseButton.setImageResource(context.getResources().getIdentifier(imageName, "drawable", context.getPackageName()));
        }
        if (object.has("closeIconDisabled")) {
            closeIconDisabled = object.getBoolean("closeIconDisabled");
        }
        if (object.has("closePopupWhenClicked")) {
            closePopupWhenClicked = object.getBoolean("closePopupWhenClicked");
        }
        if (object.has("noAction")) {
            CpPreferenceUtils.setNoAction(context, true);
        }
        if (object.has("customTimeSlideForCarousel")) {
            customTimeForCarousel = object.getInt("customTimeSlideForCarousel");
        }
        if (object.has("profile")) {
            profile = object.getString("profile");
        }

        if (schemaCode != null) {
            // The pop-up is attached to the root view of the activity's content view.
            View view = activity.findViewById(android.R.id.content).getRootView();
            InAppConfiguration configuration = new InAppConfiguration.Builder(appKey).setUrlInAppApi(domainInApp).setClosePopupWhenClicked(closePopupWhenClicked).setLogDebug(LogLevel.DEBUG).setCustomTimeSlideForCarousel(customTimeForCarousel).setProfile(profile).build();

            // Services are registered with the new configuration, and the configuration is updated
            // in the context before the pop-up is requested.
            ServiceUtils.registerServices(context, configuration);
            configuration.updateConfiguration(context);
            CpInAppOblazo.showPopUp(configuration, context, view, schemaCode, imageCloseButton, closeIconDisabled, callback);
        }
    }


    public static void eventPrintInAppRequest(Context context, JSONObject inAppRequest) throws JSONException {
        EventUtils.sendEventPrint(context, new InApp(context, inAppRequest));
    }


    public static void eventClickInAppRequest(Context context, JSONObject inAppRequest) throws JSONException {
        EventUtils.sendEventClick(context, new InApp(context, inAppRequest));
    }

    public static void topicsList(Context context, final BaseCallback callback) {
        InAppOblazo.topicsList(context, callback);
    }

    /**
     * The page size is stored as the topics list limit in in-app preferences, with a floor of 20:
     * a size of 10 stores 20 and a size of 50 stores 50. The request is then built from the
     * context and given only the page number.
     */
    public static void topicsListFromConsole(Context context, int pageSize, int page, final InAppTopicListFromConsoleCallback callback) {
        InAppPreferenceUtils.setInAppTopicsListLimit(context, Math.max(pageSize, 20));
        InAppTopicRequest request = new InAppTopicRequest(context);
        request.setPage(page);
        InAppClient.getTopics(request, callback);
    }

    public static void topicsSubscribe(Context context, String[] topicsCode, final InAppTopicCallback callback) {
        InAppOblazo.topicsSubscribe(context, topicsCode, callback);
    }

    public static void topicsUnsubscribe(Context context, String[] topicsCode, final InAppTopicCallback callback) {
        InAppOblazo.topicsUnsubscribe(context, topicsCode, callback);
    }

    public static void topicsUnsubscribeAll(Context context, final InAppTopicCallback callback) {
        InAppOblazo.topicsUnsubscribeAll(context, callback);
    }

    /**
     * Expects the form definition, the submitted response and extra customer data as strings at
     * indexes 1, 2 and 3 of the array. org.json throws JSONException if any of those indexes is
     * missing, while a JSON null or non-string value there leaves that part unset.
     */
    public static void formSubmit(Context context, JSONObject inAppRequest, JSONArray array, PluginCall call) throws JSONException {
        InApp inApp = new InApp(context, inAppRequest);
        InAppForm form = null;
        String response = null;
        String data = null;

        if (array.get(1) != null && array.get(1) instanceof String) {
            form = new InAppForm(new JSONObject(array.getString(1)));
        }

        if (array.get(2) != null && array.get(2) instanceof String) {
            response = array.getString(2);
        }

        if (array.get(3) != null && array.get(3) instanceof String) {
            data = array.getString(3);
        }

        // Validation happens only when both the form and the response were given, and the response
        // is checked field by field against the form. With no errors, a form event is sent and the
        // call resolves with the in-app under the inApp key; otherwise the call is rejected with
        // the errors' text.
        if (form != null && response != null) {
            ArrayList<InAppErrorModel> errors = InAppFormUtils.checkFieldsForm(form, new JSONObject(response));
            if (errors.isEmpty()) {
                EventUtils.sendEventForm(context, inApp, new JSONObject(response));
                JSObject obj = new JSObject();
                obj.put(IN_APP, OblazoInAppParse.jsonFromInApp(inApp));
                call.resolve(obj);
            } else {
                call.reject(String.valueOf(errors));
            }
        }

        // Customer data is handled apart from the form result and is sent only when it parses to a
        // non-empty object.
        if (data != null) {
            JSONObject dataObject = new JSONObject(data);
            if (dataObject.length() > 0) {
                EventUtils.sendEventFormToCustomer(context, dataObject);
            }
        }

    }

}
