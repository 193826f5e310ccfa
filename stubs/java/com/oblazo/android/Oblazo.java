/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.commons.utils.ConsoleFile;
import com.oblazo.android.commons.utils.ErrorUtils;
import com.oblazo.android.push.Configuration;
import com.oblazo.android.push.callbacks.DeviceCallback;
import com.oblazo.android.push.callbacks.EventCallback;
import com.oblazo.android.push.callbacks.InitCallBack;
import com.oblazo.android.push.callbacks.TopicsCallback;
import com.oblazo.android.push.models.Device;
import com.oblazo.android.push.models.Permission;
import com.oblazo.android.push.models.Topic;
import com.oblazo.android.push.utils.PushPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The push core. The device's server state (registration, enabled flag, external code, topic
 * subscriptions, events) is kept in the app's storage; the topic catalogue is the console's
 * topics.json under the configured urlDeviceApi.
 */
public class Oblazo {
    public static final String TOPICS_FILE = "topics.json";

    public static void init(Context context, Configuration configuration, InitCallBack callback) {
        try {
            JSONObject config = new JSONObject(configuration.toString());
            String appKey = config.optString("appKey");
            if (appKey.isEmpty()) {
                callback.onErrorInitialized(ErrorUtils.showError(ErrorUtils.BAD_REQUEST, "The appKey is empty"));
                return;
            }
            PushPreferenceUtils.setAppKey(context, appKey);
            PushPreferenceUtils.put(context, PushPreferenceUtils.CONFIG, config);
            PushPreferenceUtils.prefs(context).edit().putString("defaultActivity", config.optString("defaultActivity", null)).apply();
            JSONObject device = PushPreferenceUtils.getDevice(context);
            boolean isNew = device == null;
            if (isNew) {
                device = new JSONObject().put("deviceId", UUID.randomUUID().toString()).put("enabled", true)
                        .put("platform", "android").put("osName", "Android").put("deviceType", "mobile")
                        .put("pushToken", PushPreferenceUtils.getPushToken(context));
            }
            TimeZone zone = TimeZone.getDefault();
            device.put("productName", config.opt("productName")).put("productVersion", config.opt("productVersion"))
                    .put("version", String.valueOf(Build.VERSION.SDK_INT)).put("osVersion", Build.VERSION.RELEASE)
                    .put("deviceBrand", Build.BRAND).put("deviceModel", Build.MODEL)
                    .put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
                    .put("locale", Locale.getDefault().toString()).put("timeZone", zone.getID())
                    .put("timeOffset", zone.getOffset(System.currentTimeMillis()) / 60000);
            PushPreferenceUtils.put(context, PushPreferenceUtils.DEVICE, device);
            if (isNew) {
                callback.onNewUserRegistered(new Device(device));
            } else {
                callback.onOblazoInitialized(new Permission[]{
                        permission(context, Build.VERSION.SDK_INT >= 33 ? Manifest.permission.POST_NOTIFICATIONS : null),
                        permission(context, Manifest.permission.ACCESS_FINE_LOCATION)}, new Device(device));
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            callback.onErrorInitialized(ErrorUtils.showError(ErrorUtils.BAD_REQUEST, e.getMessage()));
        }
    }

    private static Permission permission(Context context, String name) {
        return new Permission(name, name == null || context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED);
    }

    /** The stored device, or null after failing the callback with "not initialised". */
    private static JSONObject device(Context context, DeviceCallback callback) {
        JSONObject device = PushPreferenceUtils.getDevice(context);
        if (device == null) callback.onFail(notInitialized());
        return device;
    }

    public static ErrorModel notInitialized() {
        return ErrorUtils.showError(ErrorUtils.NOT_INITIALIZED, "Oblazo is not initialized");
    }

    private static void update(Context context, String key, Object value, DeviceCallback callback) {
        JSONObject device = device(context, callback);
        if (device == null) return;
        try {
            if (value == null) device.remove(key); else device.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        PushPreferenceUtils.put(context, PushPreferenceUtils.DEVICE, device);
        callback.onSuccess(new Device(device));
    }

    public static void deviceGet(Context context, DeviceCallback callback) {
        JSONObject device = device(context, callback);
        if (device != null) callback.onSuccess(new Device(device));
    }

    public static void deviceEnable(Context context, DeviceCallback callback) {
        update(context, "enabled", true, callback);
    }

    public static void deviceDisable(Context context, DeviceCallback callback) {
        update(context, "enabled", false, callback);
    }

    public static void logIn(Context context, String externalCode, DeviceCallback callback) {
        update(context, "externalCode", externalCode, callback);
    }

    public static void logOut(Context context, DeviceCallback callback) {
        update(context, "externalCode", null, callback);
    }

    public static void topicsList(Context context, TopicsCallback callback) {
        changeTopics(context, new String[0], true, callback);
    }

    public static void topicsSubscribe(Context context, String[] codes, TopicsCallback callback) {
        changeTopics(context, codes, true, callback);
    }

    public static void topicsUnsubscribe(Context context, String[] codes, TopicsCallback callback) {
        changeTopics(context, codes, false, callback);
    }

    /** Checks the codes against the console's catalogue, stores the change and answers the catalogue. */
    private static void changeTopics(Context context, String[] codes, boolean subscribe, TopicsCallback callback) {
        if (PushPreferenceUtils.getDevice(context) == null) {
            callback.onFail(notInitialized());
            return;
        }
        JSONArray catalogue;
        try {
            catalogue = new JSONArray(ConsoleFile.read(PushPreferenceUtils.getConfig(context).optString("urlDeviceApi", null), TOPICS_FILE));
        } catch (IOException | JSONException e) {
            callback.onFail(ErrorUtils.showError(ErrorUtils.NOT_READABLE, "Topics not readable: " + e.getMessage()));
            return;
        }
        List<String> known = new ArrayList<>();
        for (int i = 0; i < catalogue.length(); i++) known.add(catalogue.optJSONObject(i).optString("code"));
        for (String code : codes) {
            if (!known.contains(code)) {
                callback.onFail(ErrorUtils.showError(ErrorUtils.NOT_FOUND, "Unknown topic: " + code));
                return;
            }
        }
        Set<String> subscribed = PushPreferenceUtils.changeSet(context, PushPreferenceUtils.TOPICS, Arrays.asList(codes), subscribe);
        Topic[] topics = new Topic[catalogue.length()];
        for (int i = 0; i < topics.length; i++) topics[i] = new Topic(catalogue.optJSONObject(i), subscribed.contains(known.get(i)));
        callback.onSuccess(topics);
    }

    /** Records a custom event of the device with its data. */
    public static void sendCustomEvent(Context context, String event, JSONObject data, EventCallback callback) {
        JSONObject device = PushPreferenceUtils.getDevice(context);
        if (device == null) {
            callback.onError(notInitialized());
        } else if (event == null || event.isEmpty()) {
            callback.onError(ErrorUtils.showError(ErrorUtils.BAD_REQUEST, "The event has no name"));
        } else {
            try {
                JSONArray events = PushPreferenceUtils.getArray(context, "events");
                events.put(new JSONObject().put("event", event).put("customData", data)
                        .put("deviceId", device.optString("deviceId")));
                PushPreferenceUtils.put(context, "events", events);
                callback.onSuccess();
            } catch (JSONException e) {
                callback.onError(ErrorUtils.showError(ErrorUtils.BAD_REQUEST, e.getMessage()));
            }
        }
    }

    /** Stores the results of the permission requests that the app forwards. */
    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        JSONObject results = PushPreferenceUtils.getObject(context, "permissions");
        try {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        PushPreferenceUtils.put(context, "permissions", results);
    }
}
