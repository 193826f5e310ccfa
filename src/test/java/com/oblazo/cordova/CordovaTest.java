/*
 * Checks the Cordova customer plugin as the example app's bridge runs it, and the Cordova
 * notification class. The customer test follows one order of calls: link sets the customer that
 * the later field reads, writes and getCustomer depend on, and unlink ends it again. Answers come
 * back as script text in which the success flag appears as a bare ,true, or ,false, argument. The
 * notification test builds a Push directly, shows it, and checks the extras on its button's
 * PendingIntent before tapping it.
 */
package com.oblazo.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.oblazo.android.push.models.Push;
import com.oblazo.example.ExampleHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Cordova customer plugin inside the example app's Bridge, and the Cordova notification. */
@RunWith(RobolectricTestRunner.class)
public class CordovaTest {
    private ExampleHost host;

    @Before
    public void start() throws Exception {
        host = new ExampleHost();
        host.call("OblazoCp", "initialize", new JSONObject("{config: {appKey: 'key-1', senderId: 'sender'}}"));
    }

    /**
     * Arguments are relaxed JSON array text, because Cordova passes its arguments as an array.
     */
    private String cordova(String action, String args) throws Exception {
        return host.cordova("CordovaOblazoCustomer", action, new JSONArray(args));
    }

    private static void assertAnswer(String js, String... parts) {
        for (String part : parts) assertTrue(js, js.contains(part));
    }

    @Test
    public void customerActions() throws Exception {
        // Before link no customer is known, so the call fails with not logged in.
        assertAnswer(cordova("getCustomer", "[]"), ",false,", "not logged in");
        assertAnswer(cordova("link", "[{externalId: 'ana', channel: 'chat'}]"), ",true,", "\"customerId\":\"ana\"");
        assertAnswer(cordova("assignOrUpdateValueToCustomerFields", "[{city: 'Lima', plan: 'gold'}]"), ",true,", "\"customerId\":\"ana\"");
        // Asking for city returns only that field.
        String fields = cordova("getCustomerInformation", "['city']");
        assertTrue(fields, fields.contains("{\"city\":\"Lima\"}"));
        assertAnswer(cordova("deleteValuesFromCustomerFields", "['plan']"), ",true,");
        // An empty list returns the stored fields, which are now exactly city, showing that plan
        // was removed.
        assertAnswer(cordova("getCustomerInformation", "[]"), "{\"city\":\"Lima\"}");
        assertAnswer(cordova("getCustomer", "[]"), ",true,", "\"customerId\":\"ana\"");
        assertAnswer(cordova("unlink", "[{channel: 'chat'}]"), ",true,", "\"customerId\":\"ana\"");
        assertAnswer(cordova("getCustomer", "[]"), ",false,", "not logged in");
        // An action the plugin does not know answers Invalid action.
        assertAnswer(cordova("rename", "[]"), "Invalid action");
    }

    @Test
    public void notificationTapsGoThroughTheCordovaHiddenActivity() throws Exception {
        // Unlike a Firebase message, this Push is built from real JSON numbers and nested objects.
        Push push = new Push(new JSONObject("{id: 5, appKey: 'key-1', title: 'Hi', sendingId: 9, journeyStateId: 4,"
                + " action: {type: 'url', url: 'https://example.com'}, buttons: [{label: 'Call', action: {type: 'call', call: '123', destroy: false}}]}"));
        new CDVPushNotification(push).showNotification(host.context());
        Notification notification = host.newestNotification();
        Intent[] button = shadowOf(notification.actions[0].actionIntent).getSavedIntents();
        Intent tap = button[button.length - 1];
        assertEquals(CordovaOblazoHiddenActivity.class.getName(), tap.getComponent().getClassName());
        // The only button is reported as 1. journeyStateId 4 is carried through, and no journey
        // execution extra is added because the push has none.
        assertEquals(1, tap.getIntExtra("StatisticService.EXTRA_CLICKED_BUTTON", 0));
        assertEquals(4, tap.getIntExtra("StatisticService.EXTRA_JOURNEY_STATE_ID", 0));
        assertFalse(tap.hasExtra("StatisticService.EXTRA_JOURNEY_EXECUTION"));
        assertEquals("key-1", tap.getStringExtra("StatisticService.EXTRA_APP_KEY"));
        // The tap output shows the Cordova hidden activity being opened first, then a started
        // intent containing the push's URL action.
        String out = host.tap(0);
        assertTrue(out, out.startsWith("opened com.oblazo.cordova.CordovaOblazoHiddenActivity\nstarted ")
                && out.contains("https://example.com"));
    }
}
