/*
 * Checks one OblazoCp behaviour per test, each on a fresh ExampleHost whose constructor clears the
 * plugin's static fields. Each test calls methods as the page would through the Bridge and matches
 * substrings of the JavaScript that comes back. Tests that need a device call initialize first,
 * using a config with productName Shop and a file: urlDeviceApi. The permission test also grants
 * permissions through Robolectric's application shadow and reads back the activity's last
 * permission request.
 */
package com.oblazo.capacitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.oblazo.example.ExampleHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OblazoCp's jobs, each a page's call through the Bridge of the example app. */
@RunWith(RobolectricTestRunner.class)
public class OblazoCpPluginTest {
    private ExampleHost host;

    @Before
    public void start() {
        host = new ExampleHost();
    }

    private String call(String method, String options) throws Exception {
        return host.call("OblazoCp", method, options == null ? null : new JSONObject(options));
    }

    private String initialize() throws Exception {
        // urlDeviceApi is a file: URL relative to the working directory. productName Shop is
        // checked later in the initialize answer.
        return call("initialize", "{config: {appKey: 'key-1', senderId: 'sender', urlDeviceApi: 'file:example/console',"
                + " productName: 'Shop', productVersion: '2.0'}}");
    }

    @Test
    public void initializeAnswersWithANewDevice() throws Exception {
        String js = initialize();
        // deviceId must be 36 characters of hex digits and dashes, the length and alphabet of a
        // UUID string.
        assertTrue(js, js.contains("\"success\":true") && js.contains("\"enable\":true") && js.contains("\"productName\":\"Shop\"")
                && js.matches(".*\"deviceId\":\"[0-9a-f-]{36}\".*"));
    }

    private static void assertAnswer(String js, String... parts) {
        for (String part : parts) assertTrue(js, js.contains(part));
    }

    @Test
    public void pushPermissionFollowsTheAppsState() throws Exception {
        // A new Robolectric app holds no permissions, so the status stays denied until
        // grantPermissions runs.
        assertAnswer(call("getPushPermissionStatus", null), "\"STATUS\":\"denied\"");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertAnswer(call("getPushPermissionStatus", null), "\"STATUS\":\"granted\"");
        assertAnswer(call("requestPushPermission", null), "\"success\":true");
        // The activity's last permission request must name POST_NOTIFICATIONS as its first entry.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void laterInitializeAnswersTheSameDeviceWithPermissions() throws Exception {
        String first = initialize();
        // The greedy regex keeps only the captured id. The second initialize must return that same
        // id together with the denied permission fields.
        String deviceId = first.replaceAll(".*\"deviceId\":\"([^\"]+)\".*", "$1");
        assertAnswer(initialize(), deviceId, "\"pushPermission\":\"denied\"", "\"locationPermission\":\"denied\"");
    }

    @Test
    public void initializeWithoutAnAppKeyIsRefused() throws Exception {
        // An empty appKey and a missing senderId give different messages, so each refusal is
        // checked separately.
        assertAnswer(call("initialize", "{config: {appKey: '', senderId: 'sender'}}"), "\"success\":false", "The appKey is empty");
        assertAnswer(call("initialize", "{config: {appKey: 'key-1'}}"), "\"success\":false", "The appKey and senderId are required");
    }

    @Test
    public void deviceCanBeDisabledAndEnabledOnlyAfterInitialize() throws Exception {
        // deviceGet is rejected until initialize has run in this host.
        assertAnswer(call("deviceGet", null), "\"success\":false", "not initialized");
        initialize();
        assertAnswer(call("deviceDisable", null), "\"enable\":false");
        assertAnswer(call("deviceGet", null), "\"enable\":false");
        assertAnswer(call("deviceEnable", null), "\"enable\":true");
    }

    @Test
    public void topicsComeFromTheConsoleWithTheSubscriptions() throws Exception {
        initialize();
        // Before any subscribe, news is listed as visible and unsubscribed.
        assertAnswer(call("topicsList", null), "{\"code\":\"news\",\"name\":\"News\",\"visible\":true,\"subscribed\":false}");
        assertAnswer(call("topicsSubscribe", "{topics: ['news', 'offers']}"), "\"code\":\"news\",\"name\":\"News\",\"visible\":true,\"subscribed\":true",
                "\"code\":\"offers\",\"name\":\"Offers\",\"visible\":true,\"subscribed\":true");
        // Unsubscribing news leaves offers subscribed, so each topic keeps its own state.
        assertAnswer(call("topicsUnsubscribe", "{topics: ['news']}"), "\"code\":\"news\",\"name\":\"News\",\"visible\":true,\"subscribed\":false",
                "\"code\":\"offers\",\"name\":\"Offers\",\"visible\":true,\"subscribed\":true");
        // An unknown topic code rejects the whole call with its name in the message.
        assertAnswer(call("topicsSubscribe", "{topics: ['sports']}"), "\"success\":false", "Unknown topic: sports");
    }

    @Test
    public void customEventNeedsAName() throws Exception {
        initialize();
        // customData is sent as a JSON string and stored parsed, so the events entry holds amount
        // as the number 3.
        assertAnswer(call("sendCustomEvent", "{customEvent: {event: 'purchase', customData: '{\"amount\": 3}'}}"), "\"success\":true");
        assertTrue(host.context().getSharedPreferences("oblazo_sdk", 0).getString("events", "").contains("{\"event\":\"purchase\",\"customData\":{\"amount\":3}"));
        assertAnswer(call("sendCustomEvent", "{customEvent: {customData: '{}'}}"), "\"success\":false", "The event has no name");
    }

    @Test
    public void tokenIsAnsweredOnceFirebaseGaveOne() throws Exception {
        // No token is known until host.token passes one to a fresh messaging service's onNewToken.
        assertAnswer(call("getToken", null), "\"success\":false", "No push token yet");
        host.token("fcm-token-1");
        assertAnswer(call("getToken", null), "\"token\":\"fcm-token-1\"");
    }

    @Test
    public void logInSetsAndLogOutClearsTheExternalCode() throws Exception {
        initialize();
        assertAnswer(call("logIn", "{externalCode: 'customer-7'}"), "\"externalCode\":\"customer-7\"");
        String js = call("logOut", null);
        // The logOut answer must leave out externalCode entirely, not just blank it.
        assertTrue(js, js.contains("\"success\":true") && !js.contains("externalCode"));
    }
}
