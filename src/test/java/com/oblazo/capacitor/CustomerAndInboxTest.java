/*
 * Drives CustomerCp and InboxCp through the example app's Bridge and checks the JavaScript answers
 * for expected fragments. Before each test, a fresh host is created and OblazoCp is initialized.
 * The customer test takes one device through link, field edits, an event and unlink, checking both
 * the answers and the stored oblazo_sdk customers entry. The inbox test feeds twelve FCM pushes,
 * then pages through them, reads them and edits them.
 */
package com.oblazo.capacitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblazo.example.ExampleHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CustomerCp and InboxCp plugins through the Bridge. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAndInboxTest {
    private ExampleHost host;

    @Before
    public void start() throws Exception {
        host = new ExampleHost();
        // This uses the appKey key-1, which is the same key carried by the inbox test's pushes.
        host.call("OblazoCp", "initialize", new JSONObject("{config: {appKey: 'key-1', senderId: 'sender'}}"));
    }

    private String call(String plugin, String method, String options) throws Exception {
        return host.call(plugin, method, options == null ? null : new JSONObject(options));
    }

    private static void assertAnswer(String js, String... parts) {
        // Each part is a substring check, so order and the surrounding JSON do not matter; the
        // whole answer is shown as the failure message.
        for (String part : parts) assertTrue(js, js.contains(part));
    }

    @Test
    public void customerOfTheLoggedInDevice() throws Exception {
        // Before link the device has no customer, so getCustomer is rejected.
        assertAnswer(call("CustomerCp", "getCustomer", null), "\"success\":false", "not logged in");
        assertAnswer(call("CustomerCp", "link", "{externalCode: 'ana', channel: 'inapp'}"), "\"customer\":{\"id\":1,\"customerId\":\"ana\"");
        assertAnswer(call("OblazoCp", "deviceGet", null), "\"externalCode\":\"ana\"");
        assertAnswer(call("CustomerCp", "assignOrUpdateValueToCustomerFields", "{key: 'city', value: 'Lima'}"), "\"customerId\":\"ana\"");
        assertAnswer(call("CustomerCp", "getCustomerInformation", "{fieldNames: ['city']}"), "\"fields\":{\"city\":\"Lima\"}");
        assertAnswer(call("CustomerCp", "deleteValuesFromCustomerFields", "{fieldNames: ['city']}"), "\"success\":true");
        assertAnswer(call("CustomerCp", "getCustomerInformation", "{fieldNames: ['city']}"), "\"fields\":{}");
        assertAnswer(call("CustomerCp", "sendCustomEvent", "{event: 'visit', customData: {page: 'home'}}"), "\"success\":true");
        String stored = host.context().getSharedPreferences("oblazo_sdk", 0).getString("customers", "");
        // The stored entry keeps the channel upper-cased as INAPP and the custom event with its
        // data as sent.
        assertTrue(stored, stored.contains("\"channels\":[\"INAPP\"]") && stored.contains("{\"event\":\"visit\",\"customData\":{\"page\":\"home\"}}"));
        assertAnswer(call("CustomerCp", "unlink", "{channel: 'inapp'}"), "\"customerId\":\"ana\"");
        // After unlink, deviceGet no longer carries an externalCode, and the stored channels list
        // is empty.
        assertFalse(call("OblazoCp", "deviceGet", null).contains("externalCode"));
        assertTrue(host.context().getSharedPreferences("oblazo_sdk", 0).getString("customers", "").contains("\"channels\":[]"));
    }

    @Test
    public void inboxOfTheReceivedPushes() throws Exception {
        // Sends sendingIds 1 to 12, each with its fields given as FCM data strings.
        for (int i = 1; i <= 12; i++) host.fcm(new JSONObject().put("id", "" + i).put("appKey", "key-1").put("title", "Push " + i).put("sendingId", "" + i));
        assertAnswer(call("InboxCp", "getInbox", "{}"), "\"success\":false", "No inbox auth");
        String first = call("InboxCp", "getInbox", "{auth: {token: 't'}}");
        // Twelve pushes with a page size of 10: page 0 holds 12 down to 3, so sendingId 2 must be
        // absent from it.
        assertAnswer(first, "\"count\":12", "\"pageSize\":10", "\"numPage\":0", "\"sendingId\":12", "\"title\":\"Push 12\"");
        assertFalse(first, first.contains("\"sendingId\":2,"));
        String next = call("InboxCp", "getNextPage", null);
        // Page 1 brings the two remaining pushes, starting with id 2.
        assertAnswer(next, "\"numPage\":1", "\"newNotifications\":[{\"id\":2,");
        assertAnswer(call("InboxCp", "getInfoFromNotification", "{sendingId: 3}"), "\"notification\":{\"id\":3,", "\"status\":\"sent\"");
        assertAnswer(call("InboxCp", "modifyStatus", "{sendingId: 3, status: 'click'}"), "\"status\":\"click\"");
        assertAnswer(call("InboxCp", "massiveEditWihInitialStatus", "{sendingIdList: [1, 2, 3], status: 'deleted', initialStatus: 'sent'}"), "\"success\":true");
        // Worked count: 12 start as sent, and 3 becomes click, leaving 11 sent. The massive edit
        // only moves 1 and 2 from sent to deleted, because 3 is no longer sent. That gives click
        // 1, sent 9 and deleted 2, with count matching sent at 9.
        assertAnswer(call("InboxCp", "getMessagesCount", null), "\"click\":1", "\"sent\":9", "\"deleted\":2", "\"count\":9");
        // With neither status nor initialStatus given, the edit is rejected.
        assertAnswer(call("InboxCp", "massiveEditWihInitialStatus", "{sendingIdList: [4]}"), "\"success\":false", "No status params");
    }
}
