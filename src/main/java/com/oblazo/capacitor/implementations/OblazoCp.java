/*
 * Bridges a Capacitor plugin to the Oblazo push SDK. initialize parses a JSON config into local
 * defaults, requests any missing runtime permissions, then builds a Configuration and hands it to
 * Oblazo.init, reporting config errors through InitCallBack with code 1002. The permission helpers
 * check or request notification access by API level. getPush and the push checks rebuild Push
 * objects from intent extras or JSON, and the remaining methods forward to Oblazo, ServiceUtils or
 * PushServiceUtils. The class holds no fields, so each call stands alone.
 */
package com.oblazo.capacitor.implementations;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.oblazo.android.Oblazo;
import com.oblazo.android.commons.models.LogLevel;
import com.oblazo.android.commons.utils.ErrorUtils;
import com.oblazo.android.push.Configuration;
import com.oblazo.android.push.callbacks.DeviceCallback;
import com.oblazo.android.push.callbacks.EventCallback;
import com.oblazo.android.push.callbacks.InitCallBack;
import com.oblazo.android.push.callbacks.PushTokenCallback;
import com.oblazo.android.push.callbacks.TopicsCallback;
import com.oblazo.android.push.models.CustomNotificationChannel;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.utils.PushServiceUtils;
import com.oblazo.android.push.utils.ServiceUtils;
import com.oblazo.capacitor.utils.OblazoParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points that translate plugin input into Oblazo SDK calls. Most methods only
 * delegate, and results reach JavaScript through the supplied callbacks or PluginCall.
 */
public class OblazoCp {
    /**
     * Shows the system prompt for POST_NOTIFICATIONS only on Android 13 (TIRAMISU) or later, where
     * it is a runtime permission; below that it does nothing. The context is cast to Activity, so
     * it must be one. The request code 50001 is the same one used in initialize, and the user's
     * answer is not returned here.
     */
    public static void requestPushPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            ActivityCompat.requestPermissions((Activity) context,
                    permissions.toArray(new String[permissions.size()]), 50001);
        }
    }
    /**
     * Resolves the call with {STATUS: "granted"} or {STATUS: "denied"} and never reports any other
     * state. Below Android 13 the answer comes from whether notifications are enabled for the app;
     * from 13 on it comes from the POST_NOTIFICATIONS grant, so a permission that was never asked
     * for also reads as denied.
     */
    public static void getPushPermissionStatus (Context mContext, PluginCall call) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                boolean result = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
                if (result) {
                    JSObject returnJS = new JSObject();
                    returnJS.put("STATUS", "granted");
                    call.resolve(returnJS);
                } else {
                    JSObject returnJS = new JSObject();
                    returnJS.put("STATUS", "denied");
                    call.resolve(returnJS);
                }
                // Returning here keeps the pre-13 path from also running the permission check
                // below, which would resolve the same call a second time.
                return;
            }
            int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS);
            if (result != PackageManager.PERMISSION_GRANTED){
                JSObject returnJS = new JSObject();
                returnJS.put("STATUS", "denied");
                call.resolve(returnJS);
            }else{
                JSObject returnJS = new JSObject();
                returnJS.put("STATUS", "granted");
                call.resolve(returnJS);
            }
        } catch (Exception ex) {
            // Any exception from the checks rejects the call with its localized message instead of
            // resolving it.
            call.reject(ex.getLocalizedMessage());
            return;
        }
    }
    /**
     * Initialize Oblazo
     *
     * @param configJS    configuration init JSONObject
     * @param callback    returns instance of init
     */
    public static void initialize(Context mContext,Activity activity, JSONObject configJS, @NonNull InitCallBack callback) {
        // Locals start at the defaults used when a key is absent. The two API URLs have fixed
        // values, the strings are null, autoRequestPushPermission is true, every other flag is
        // false and the timeout is 0.
        String appKey = null,
                urlDeviceApi = "https://device-api.oblazo.com/v1",
                urlInboxApi = "https://inbox-api.oblazo.com/v1",
                productName = null,
                productVersion = null;
        String senderId = null;

        boolean avoidCypher = false,
                disabledPushService = false,
                backgroundRequestsDisabled = false,
                wifiFilterEnabled = false,
                requestLocation = false,
                alwaysLaunchOnInit = false,
                autoRequestPushPermission = true;
        int timeoutRequestsInMilliseconds = 0;
        LogLevel logLevel = null;
        CustomNotificationChannel customNotificationChannelModel = null;

        // A wrongly typed value, for example a non-boolean "avoidCypher", fails the callback and
        // the SDK is not initialized.
        try {


            // An empty config skips parsing and keeps all defaults, so appKey and senderId stay
            // null and the call fails further down with the required-fields error.
            if (configJS.length() > 0) {

                if (configJS.has("appKey"))
                    appKey = configJS.getString("appKey");

                if (configJS.has("senderId"))
                    senderId = configJS.getString("senderId");

                if (configJS.has("requestLocation"))
                    requestLocation = configJS.getBoolean("requestLocation");

                if (configJS.has("productName"))
                    productName = configJS.getString("productName");

                if (configJS.has("productVersion"))
                    productVersion = configJS.getString("productVersion");

                if (configJS.has("wifiFilterEnabled"))
                    wifiFilterEnabled = configJS.getBoolean("wifiFilterEnabled");

                if (configJS.has("urlDeviceApi"))
                    urlDeviceApi = configJS.getString("urlDeviceApi");

                if (configJS.has("urlInboxApi"))
                    urlInboxApi = configJS.getString("urlInboxApi");

                if (configJS.has("alwaysLaunchOnInit"))
                    alwaysLaunchOnInit = configJS.getBoolean("alwaysLaunchOnInit");

                if (configJS.has("autoRequestPushPermission")) {
                    autoRequestPushPermission = configJS.getBoolean("autoRequestPushPermission");
                }

                if (configJS.has("avoidCypher"))
                    avoidCypher = configJS.getBoolean("avoidCypher");

                if (configJS.has("disabledPushService"))
                    disabledPushService = configJS.getBoolean("disabledPushService");

                if (configJS.has("backgroundRequestsDisabled"))
                    backgroundRequestsDisabled = configJS.getBoolean("backgroundRequestsDisabled");

                if (configJS.has("timeoutRequestsInMilliseconds"))
                    timeoutRequestsInMilliseconds = configJS.getInt("timeoutRequestsInMilliseconds");

                if (configJS.has("logLevel")) {
                    // Numeric levels map as 1 DEBUG, 2 INFO, 3 WARNING and 4 ERROR; any other
                    // number, such as 0 or 7, falls back to DEBUG.
                    switch (configJS.getInt("logLevel")) {
                        case 1:
                            logLevel = LogLevel.DEBUG;
                            break;
                        case 2:
                            logLevel = LogLevel.INFO;
                            break;
                        case 3:
                            logLevel = LogLevel.WARNING;
                            break;
                        case 4:
                            logLevel = LogLevel.ERROR;
                            break;
                        default:
                            logLevel = LogLevel.DEBUG;
                    }
                }

                if (configJS.has("customNotificationChannel")) {

                    // Both channelID and channelName must exist, or getString throws and
                    // initialization fails with 1002. If either is an empty string, the channel
                    // stays null and no custom channel is configured.
                    JSONObject customNotificationChannelJS = configJS.getJSONObject("customNotificationChannel");
                    String channelID = customNotificationChannelJS.getString("channelID");
                    String channelName = customNotificationChannelJS.getString("channelName");

                    if (!channelID.isEmpty() && !channelName.isEmpty()) {
                        customNotificationChannelModel = new CustomNotificationChannel(channelID, channelName);
                    }
                }

            }
        } catch (JSONException e) {
            // Any parse failure reports error 1002 with the JSON message and returns before
            // permissions are requested or the SDK is touched.
            e.printStackTrace();
            callback.onErrorInitialized(ErrorUtils.showError(1002, e.getMessage()));
            return;
        }

        // Missing permissions are collected so they can be requested together in a single
        // requestPermissions call.
        List<String> permission = new ArrayList<>();


        // Notification permission is added only when auto-request is on, the device runs Android
        // 13 or later, and the permission is not yet granted.
        if (autoRequestPushPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        // Fine location has no API-level check, so it is added on any version when requestLocation
        // is true and the permission is not granted.
        if (requestLocation && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // The request casts mContext to Activity while the checks above use activity, so mContext
        // must also be an Activity. The request does not wait for the user's answer, and
        // Oblazo.init below starts right away.
        if (permission.size() > 0)
            ActivityCompat.requestPermissions((Activity) mContext, permission.toArray(new String[permission.size()]), 50001);

        // A missing logLevel key leaves null, which becomes DEBUG here, the same result as an
        // unknown number.
        if (logLevel==null){
            logLevel=LogLevel.DEBUG;
        }

        // Both appKey and senderId must be present; otherwise init is skipped and the callback
        // gets error 1002. Every other option is passed to the builder as parsed, including null
        // product fields and a null channel.
        if (appKey != null && senderId != null) {
            // The default activity is the class of the given Activity.
            Oblazo.init(mContext, new Configuration.Builder(appKey, senderId)
                    .setDefaultActivity(activity.getClass().getName())
                    .setAutoRequestPermissionLocation(requestLocation)
                    .setProductName(productName)
                    .setProductVersion(productVersion)
                    .wifiFilterEnabled(wifiFilterEnabled)
                    .setUrlDeviceApi(urlDeviceApi)
                    .setUrlInboxApi(urlInboxApi)
                    .setAlwaysLaunchOnInit(alwaysLaunchOnInit)
                    .setAutoRequestPushPermission(autoRequestPushPermission)
                    .setPushServiceDisabled(disabledPushService)
                    .setAvoidCypher(avoidCypher)
                    .setTimeoutRequestsInMilliseconds(timeoutRequestsInMilliseconds)
                    .setBackgroundRequestsDisabled(backgroundRequestsDisabled)
                    .setLogDebug(logLevel)
                    .setCustomNotificationChannel(customNotificationChannelModel)
                    .build(), callback);
        } else {
            callback.onErrorInitialized(ErrorUtils.showError(1002, "The appKey and senderId are required"));
        }
    }
    public static void deviceGet(Context context, @NonNull DeviceCallback callback) {
        Oblazo.deviceGet(context, callback);
    }

    public static void deviceEnable(Context context, @NonNull DeviceCallback callback) {
        Oblazo.deviceEnable(context, callback);
    }

    public static void deviceDisable(Context context, @NonNull DeviceCallback callback) {
        Oblazo.deviceDisable(context, callback);
    }

    public static void topicsList(Context context, @NonNull TopicsCallback callback) {
        Oblazo.topicsList(context, callback);
    }

    /**
     * Topic names arrive as a plain String array and are forwarded as is, so empty or duplicate
     * entries are left to Oblazo.topicsSubscribe.
     */
    public static void topicsSubscribe(Context context, @NonNull String[] arrayName, @NonNull TopicsCallback callback) {
        Oblazo.topicsSubscribe(context, arrayName, callback);
    }

    public static void topicsUnsubscribe(Context context, @NonNull String[] arrayName, @NonNull TopicsCallback callback) {
        Oblazo.topicsUnsubscribe(context, arrayName, callback);
    }

    /**
     * event and customData are both optional and become null when missing. customData is read with
     * getString and parsed again into a JSONObject, so text that is not a JSON object throws
     * JSONException to the caller before any event is sent.
     */
    public static void sendCustomEvent(Context context, JSONObject data, @NonNull EventCallback callback) throws JSONException {
        String event = data.has("event") ? data.getString("event") : null;
        JSONObject customDataJS = data.has("customData") ? new JSONObject(data.getString("customData")) : null;

        Oblazo.sendCustomEvent(context, event, customDataJS, callback);
    }

    /**
     * Returns the parsed push only when the intent carries the com.oblazo.android.EXTRA_PUSH
     * extra; a null intent, missing extras or a missing key all give null. With a null context,
     * the Push is built from the string alone.
     */
    public static JSONObject getPush(Context context, Intent intent) throws JSONException {
        if (intent != null) {
            if (intent.getExtras() != null) {
                Bundle mBundle = intent.getExtras();
                if (mBundle != null && mBundle.containsKey("com.oblazo.android.EXTRA_PUSH")) {
                    Push push;
                    if (context != null) {
                        push = new Push(context, mBundle.getString("com.oblazo.android.EXTRA_PUSH"));
                    } else {
                        push = new Push(mBundle.getString("com.oblazo.android.EXTRA_PUSH"));
                    }
                    return OblazoParse.jsonFromPush(push);
                }
            }
        }
        return null;
    }

    /**
     * The token comes from ServiceUtils, not from the Oblazo facade.
     */
    public static void getToken(Context context, PushTokenCallback callback) {
        ServiceUtils.getPushToken(context, callback);
    }

    /**
     * Builds a Push from the JSON params without a context and resolves {state: ...} with the
     * result of PushServiceUtils.isPushSecure. Keep-alive is set before resolving, so the call
     * stays saved after this resolve. Any exception, including a bad push payload, rejects with
     * the prefix "Error isPushSecure:".
     */
    public static void isPushSecure(Context context, JSONObject params, PluginCall call) {
        try {
            Push mPush = new Push(params);
            call.setKeepAlive(true);
            JSObject returnJS = new JSObject();
            returnJS.put("state", PushServiceUtils.isPushSecure(context, mPush));
            call.resolve(returnJS);
        } catch (Exception e) {
            call.reject("Error isPushSecure:" + e.getLocalizedMessage());
        }
    }

    /**
     * A payload counts as an Oblazo push only when the Push built from it has a non-null app key;
     * null params or a null key reject with "Not a Oblazo Push". The JSONException this method
     * declares is not caught here and reaches the caller.
     */
    public static void isOblazoPushNotification(Context context, JSONObject params, PluginCall call) throws JSONException {
        if (params != null) {
            Push mPush = new Push(context, params);
            String appKey = mPush.getAppKey();
            if (appKey != null) {
                call.setKeepAlive(true);
                call.resolve();
                return;
            }
        }
        call.reject("Not a Oblazo Push");
    }

    /**
     * Forwards the external code to Oblazo.logIn and reports through DeviceCallback; this push
     * login is separate from the one in LiveActivityCp.
     */
    public static void logIn(Context context, String externalCode, @NonNull DeviceCallback callback) {
        Oblazo.logIn(context, externalCode, callback);
    }

    public static void logOut(Context context, @NonNull DeviceCallback callback) {
        Oblazo.logOut(context, callback);
    }
    /**
     * Passes every permission result to Oblazo unchanged, including results for request code 50001
     * used above; it does not filter by request code.
     */
    public static void onRequestPermissionsResult(Context context,int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        Oblazo.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }
}
