/*
 * Exercises OblazoCp's push handling on Robolectric. A Firebase message fed in through the host
 * becomes a notification, its tap runs through a hidden activity, and the push then reaches the
 * page through a registered listener or is kept for the next one. Each test starts from a host
 * initialized with appKey key-1, which the security check compares pushes against. Listeners are
 * registered with post, which returns a callback id, and replies are found in the evaluated
 * JavaScript by that id, so the order of registering and tapping decides which path a push takes.
 */
package com.oblazo.capacitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.oblazo.example.ExampleHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pushes from Firebase to the notification, its tap and the page: OblazoCp's push jobs. */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {
    /**
     * The push is written as Firebase delivers it, with every value a string, so action and
     * buttons are JSON text inside strings and the ids are numeric text. The third button, Later,
     * has no action.
     */
    private static final String PUSH = "{id: '42', appKey: 'key-1', title: 'Sale', body: 'Half price', sendingId: '7', campaignId: '3',"
            + " action: '{\"type\": \"app\"}', buttons: '[{\"label\": \"Open\", \"action\": {\"type\": \"url\", \"url\": \"https://example.com\"}},"
            + " {\"label\": \"Call\", \"action\": {\"type\": \"call\", \"call\": \"123\", \"destroy\": false}}, {\"label\": \"Later\"}]'}";
    private ExampleHost host;

    @Before
    public void start() throws Exception {
        host = new ExampleHost();
        host.call("OblazoCp", "initialize", new JSONObject("{config: {appKey: 'key-1', senderId: 'sender'}}"));
    }

    private String call(String method, String options) throws Exception {
        return host.call("OblazoCp", method, options == null ? null : new JSONObject(options));
    }

    private String post(String method, String options) throws Exception {
        return host.post("OblazoCp", method, options == null ? null : new JSONObject(options));
    }

    /**
     * A PendingIntent can hold several saved intents, and the last one is the intent it finally
     * starts.
     */
    private static Intent target(PendingIntent pending) {
        Intent[] intents = shadowOf(pending).getSavedIntents();
        return intents[intents.length - 1];
    }

    /**
     * This is the URL the bridge's WebView loaded last, used to tell whether a tap navigated the
     * page.
     */
    private String lastUrl() {
        return shadowOf(host.webView).getLastLoadedUrl();
    }

    @Test
    public void incomingPushIsShownWithTapsThroughTheHiddenActivity() throws Exception {
        host.fcm(new JSONObject(PUSH));
        Notification notification = host.newestNotification();
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = target(notification.contentIntent);
        assertEquals("com.oblazo.capacitor.models.CpOblazoHiddenActivity", tap.getComponent().getClassName());
        assertEquals("key-1", tap.getStringExtra("StatisticService.EXTRA_APP_KEY"));
        assertEquals(7, tap.getIntExtra("StatisticService.EXTRA_SENDING_ID", 0));
        assertTrue(tap.getStringExtra("com.oblazo.android.EXTRA_PUSH").contains("\"title\":\"Sale\""));
        // Each expected code is the push id 42 followed by the slot digit: 0 for the content tap,
        // and 1 and 2 for the first two buttons. This keeps every PendingIntent of one push
        // distinct.
        assertEquals(420, shadowOf(notification.contentIntent).getRequestCode());
        assertEquals(421, shadowOf(notification.actions[0].actionIntent).getRequestCode());
        assertEquals(422, shadowOf(notification.actions[1].actionIntent).getRequestCode());
        // The clicked-button extra counts from one, so the second button reports 2.
        assertEquals(2, target(notification.actions[1].actionIntent).getIntExtra("StatisticService.EXTRA_CLICKED_BUTTON", 0));
        // A silent push must post no notification, so the newest notification is still Sale.
        host.fcm(new JSONObject("{id: '43', appKey: 'key-1', title: 'Quiet', silent: 'true'}"));
        assertEquals("Sale", host.newestNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void messageListenerGetsEachMessageElseThePluginShowsIt() throws Exception {
        String id = post("onMessageReceived", null);
        String js = host.fcm(new JSONObject(PUSH));
        assertTrue(js, js.contains("\"callbackId\":\"" + id + "\"") && js.contains("\"id\":\"42\"") && js.contains("\"title\":\"Sale\""));

        // The second host is not initialized and has only an onOblazoGetPush listener. Here the
        // plugin shows the message itself, and the tap targets the SDK's HiddenActivity rather
        // than the plugin's.
        host = new ExampleHost();
        post("onOblazoGetPush", null);
        host.fcm(new JSONObject(PUSH));
        assertEquals("com.oblazo.android.push.HiddenActivity", target(host.newestNotification().contentIntent).getComponent().getClassName());
    }

    @Test
    public void tapWithAListenerResolvesItRelaunchesAndNavigates() throws Exception {
        host.fcm(new JSONObject(PUSH));
        String id = post("onOblazoGetPush", null);
        // Remembered so the test can show that the tap reloads this URL, undoing the manual
        // navigation to other.html below.
        String nativeUrl = lastUrl();
        host.webView.loadUrl("https://localhost/other.html");
        String out = host.tap(0);
        // The tap output lists, in order, the hidden activity being opened and then the app's
        // BridgeActivity being started again.
        assertTrue(out, out.startsWith("opened com.oblazo.capacitor.models.CpOblazoHiddenActivity\nstarted ") && out.contains("component=com.oblazo.example/com.getcapacitor.BridgeActivity"));
        assertTrue(out, out.contains("\"callbackId\":\"" + id + "\"") && out.contains("\"push\":{") && out.contains("\"id\":\"42\""));
        assertEquals(nativeUrl, lastUrl());

        // Once a default view is set, a tap loads it against the localhost origin. After
        // clearViewUrl, a tap leaves the current page alone.
        post("setDefaultViewUrl", "{defaultView: 'inbox.html'}");
        host.tap(0);
        assertEquals("https://localhost/inbox.html", lastUrl());

        post("clearViewUrl", null);
        host.webView.loadUrl("https://localhost/other.html");
        host.tap(0);
        assertEquals("https://localhost/other.html", lastUrl());
    }

    @Test
    public void tapWithoutAListenerOpensTheActionAndKeepsThePushForTheNextListener() throws Exception {
        host.fcm(new JSONObject(PUSH));
        String out = host.tap(0);
        // Without a listener, the tap starts an activity whose intent carries the push JSON as an
        // extra.
        assertTrue(out, out.contains("started ") && out.contains("com.oblazo.android.EXTRA_PUSH"));

        post("setDefaultViewUrl", "{defaultView: 'inbox.html'}");
        // oblazoPushRedirect navigates right away to the default view that was just set.
        assertTrue(call("oblazoPushRedirect", null).contains("\"success\":true"));
        assertEquals("https://localhost/inbox.html", lastUrl());

        // The first listener registered afterwards gets the kept push with all its buttons, and
        // Later comes through as only a label. A second registration gets nothing, so the kept
        // push is handed over only once.
        String js = host.answer(null, "\"callbackId\":\"" + post("onOblazoGetPush", null) + "\"");
        assertTrue(js, js.contains("\"title\":\"Sale\"")
                && js.contains("\"buttons\":[{\"label\":\"Open\"") && js.contains("{\"label\":\"Call\"") && js.contains("{\"label\":\"Later\"}"));
        String again = post("onOblazoGetPush", null);
        assertFalse(shadowOf(host.webView).getLastEvaluatedJavascript().contains("\"callbackId\":\"" + again + "\""));
    }

    @Test
    public void getPushReadsTheLaunchIntent() throws Exception {
        // With no push extra on the launch intent, getPush answers an empty data object rather
        // than a failure.
        assertTrue(call("getPush", null).contains("\"data\":{}"));
        host.activity.setIntent(new Intent().putExtra("com.oblazo.android.EXTRA_PUSH", "{\"id\": 5, \"title\": \"Hello\"}"));
        String js = call("getPush", null);
        assertTrue(js, js.contains("\"push\":{\"id\":5") && js.contains("\"title\":\"Hello\""));
    }

    @Test
    public void pushChecks() throws Exception {
        // isPushSecure compares the push's appKey with the configured key-1. A push with no appKey
        // is rejected as not an Oblazo push.
        assertTrue(call("isPushSecure", "{notification: {appKey: 'key-1', title: 'a'}}").contains("\"state\":true"));
        assertTrue(call("isPushSecure", "{notification: {appKey: 'key-2', title: 'a'}}").contains("\"state\":false"));
        assertTrue(call("isOblazoPushNotification", "{notification: {appKey: 'key-1'}}").contains("\"success\":true"));
        assertTrue(call("isOblazoPushNotification", "{notification: {title: 'a'}}").contains("Not a Oblazo Push"));
    }
}
