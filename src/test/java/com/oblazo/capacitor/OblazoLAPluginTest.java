/*
 * Drives the LiveActivityCp plugin through the example host's bridge and checks fragments of the
 * JSON text in each answer. Each test builds a fresh host and initializes OblazoCp with a console
 * location as urlDeviceApi before calling plugin methods. That order matters: before
 * initialization, logIn answers with a not-initialized failure.
 */
package com.oblazo.capacitor;

import static org.junit.Assert.assertTrue;

import com.oblazo.example.ExampleHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LiveActivityCp's jobs through the Bridge. */
@RunWith(RobolectricTestRunner.class)
public class OblazoLAPluginTest {
    private ExampleHost host;

    @Before
    public void start() {
        host = new ExampleHost();
    }

    /**
     * The options text is relaxed JSON with single quotes and unquoted keys, which org.json
     * accepts; null is passed through so that methods without options get none.
     */
    private String call(String method, String options) throws Exception {
        return host.call("LiveActivityCp", method, options == null ? null : new JSONObject(options));
    }

    /**
     * Sets a fixed appKey and senderId. urlDeviceApi names the console location, so a location
     * without console files makes later reads fail.
     */
    private void initialize(String urlDeviceApi) throws Exception {
        host.call("OblazoCp", "initialize", new JSONObject().put("config", new JSONObject()
                .put("appKey", "key-1").put("senderId", "sender").put("urlDeviceApi", urlDeviceApi)));
    }

    /**
     * Passes only if every fragment occurs in the answer. The whole answer is the failure message,
     * so a mismatch shows what came back.
     */
    private static void assertAnswer(String js, String... parts) {
        for (String part : parts) assertTrue(js, js.contains(part));
    }

    @Test
    public void logInAndLogOutAnswerTheDevice() throws Exception {
        assertAnswer(call("logIn", "{externalCode: 'fan-1'}"), "\"success\":false", "Oblazo is not initialized");
        initialize("file:example/console");
        assertAnswer(call("logIn", "{externalCode: 'fan-1'}"), "\"externalCode\":\"fan-1\"", "\"enable\":\"true\"");
        String js = call("logOut", null);
        // After logOut the answer still carries the device, but externalCode must not appear
        // anywhere in it.
        assertTrue(js, js.contains("\"deviceId\":") && !js.contains("externalCode"));
    }

    @Test
    public void listComesFromTheConsole() throws Exception {
        initialize("file:example/console");
        assertAnswer(call("getListLiveActivities", null), "\"liveActivities\":[{", "\"laId\":\"la-1\"", "\"liveActivityExternalId\":\"match-42\"");
        // Initializing again with a location that holds no console files replaces the first one,
        // so the same call now fails as not readable.
        initialize("file:example/nowhere");
        assertAnswer(call("getListLiveActivities", null), "\"success\":false", "Live activities not readable");
    }

    @Test
    public void topicsAreSubscribedAndUnsubscribed() throws Exception {
        initialize("file:example/console");
        assertAnswer(call("topicSubscribe", "{topics: ['match-42', 'match-43']}"), "\"topics\":[\"match-42\",\"match-43\"]");
        assertAnswer(call("topicUnsubscribe", "{topics: ['match-42']}"), "\"topics\":[\"match-43\"]");
        assertAnswer(call("topicList", null), "\"topics\":[\"match-43\"]");
    }
}
