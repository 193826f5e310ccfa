package com.oblazo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.MessageHandler;
import com.google.firebase.messaging.RemoteMessage;
import com.oblazo.android.inbox.Inbox;
import com.oblazo.capacitor.OblazoCpPlugin;
import com.oblazo.capacitor.services.OblazoFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The example app under Robolectric: its launcher BridgeActivity with the plugins that
 * capacitor.plugins.json lists, driven as Android, Firebase and the page's JavaScript drive it.
 */
public class ExampleHost {
    public final BridgeActivity activity;
    public final WebView webView;
    private final MessageHandler handler;
    private int callbackId;

    public ExampleHost() {
        // Plugin statics and the stand-in's inbox listener outlive a Robolectric test: start clean.
        OblazoCpPlugin.oblazoInterface = null;
        OblazoCpPlugin.getPushCallback = null;
        OblazoCpPlugin.notificationCall = null;
        Inbox.Companion.setAuthListener(null);
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        activity = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        webView = activity.getBridge().getWebView();
        handler = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
    }

    public Context context() {
        return activity.getApplicationContext();
    }

    /** Posts a plugin call as the page does and answers the JavaScript the Bridge sends back. */
    public String call(String pluginId, String methodName, JSONObject options) throws Exception {
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        return answer(before, "\"callbackId\":\"" + post(pluginId, methodName, options) + "\"");
    }

    /** Posts a plugin call, lets it run and answers its callback id, for a call that answers later or never. */
    public String post(String pluginId, String methodName, JSONObject options) throws Exception {
        String id = String.valueOf(++callbackId);
        handler.postMessage(new JSONObject().put("type", "message").put("callbackId", id).put("pluginId", pluginId)
                .put("methodName", methodName).put("options", options == null ? new JSONObject() : options).toString());
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return id;
    }

    /** Posts a Cordova call as a Cordova page does and answers the Cordova callback. */
    public String cordova(String service, String action, JSONArray args) throws Exception {
        String id = service + (++callbackId);
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        handler.postMessage(new JSONObject().put("type", "cordova").put("callbackId", id).put("service", service)
                .put("action", action).put("actionArgs", args.toString()).toString());
        return answer(before, "'" + id + "'");
    }

    /** Delivers an FCM data message to the app's messaging service as Firebase does. */
    public String fcm(JSONObject data) throws Exception {
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            bundle.putString(key, data.getString(key));
        }
        Robolectric.buildService(OblazoFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        return answer(before, "", 300);
    }

    /** Firebase gives the messaging service a new token. */
    public void token(String token) {
        Robolectric.buildService(OblazoFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    /** The newest notification the app posted, or null. */
    public Notification newestNotification() {
        List<Notification> all = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * Taps the newest notification (button 0) or one of its buttons: sends the intent, creates
     * the activity it starts and answers the intents that activity started, then any JavaScript.
     */
    public String tap(int button) throws Exception {
        Notification notification = newestNotification();
        if (notification == null) return "(no notification)";
        PendingIntent pending = button == 0 ? notification.contentIntent : notification.actions[button - 1].actionIntent;
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        startedActivities();
        pending.send();
        List<Intent> sent = startedActivities();
        Intent target = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        StringBuilder out = new StringBuilder();
        if (target != null && target.getComponent() != null) {
            Robolectric.buildActivity(Class.forName(target.getComponent().getClassName()).asSubclass(Activity.class), target).create();
            out.append("opened ").append(target.getComponent().getShortClassName());
            for (Intent next : startedActivities()) out.append("\nstarted ").append(next.toUri(0));
        }
        return out.append("\n").append(answer(before, "", 300)).toString();
    }

    /** Waits for the Bridge's next JavaScript that holds the marker. */
    public String answer(String before, String marker) throws InterruptedException {
        return answer(before, marker, 3000);
    }

    private String answer(String before, String marker, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js != before && js.contains(marker)) return js;
        }
        return "(no answer)";
    }

    /** Runs the main looper, and the clock by the given time, until the condition holds or 3 s passed. */
    public boolean waitFor(long advanceMillis, java.util.function.BooleanSupplier condition) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(advanceMillis));
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** Every intent the app has started since the last look. */
    public List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(next);
        return started;
    }
}
