/*
 * Runs InAppCp through the example host against in-apps that the tests write into a temporary
 * console folder, which each request names through domainInApp. inApp copies the example banner
 * under a new schema code with some properties changed, and popUpOptions builds the showPopUp
 * request. The remaining helpers reach into Robolectric's latest PopupWindow and its WebView to
 * read the loaded HTML or fire page clicks. Popups load after showPopUp returns, so the tests wait
 * before reading them. Events, dismissals and customer data are checked in the oblazo_sdk shared
 * preferences.
 */
package com.oblazo.capacitor.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.oblazo.example.ExampleHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** InAppCp's jobs through the Bridge, on in-apps written into a console folder of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class OblazoInAppPluginTest {
    @Rule
    public TemporaryFolder console = new TemporaryFolder();
    private ExampleHost host;
    private String domain;

    @Before
    public void start() {
        host = new ExampleHost();
        // domainInApp is a file: URL of the temporary folder, so each test sees only the in-apps
        // it wrote.
        domain = "file:" + console.getRoot().getAbsolutePath();
    }

    /** Writes the example banner in-app under another schema code, with the given properties changed. */
    private JSONObject inApp(String code, String properties) throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that contains example/console.
        JSONObject inApp = new JSONObject(new String(Files.readAllBytes(Paths.get("example/console/inapp/banner.json"))));
        inApp.getJSONObject("schema").put("code", code);
        JSONObject changed = new JSONObject(properties);
        for (java.util.Iterator<String> keys = changed.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // expiredDate is set at the top level of the in-app, and every other key goes into its
            // properties object; for example, {showTime: 2000} sets properties.showTime.
            if (key.equals("expiredDate")) inApp.put(key, changed.get(key)); else inApp.getJSONObject("properties").put(key, changed.get(key));
        }
        // The copy is saved as the code plus .json, for example timed.json, in the test's console
        // folder.
        Files.write(new File(console.getRoot(), code + ".json").toPath(), inApp.toString().getBytes());
        return inApp;
    }

    private String call(String method, JSONObject options) throws Exception {
        return host.call("InAppCp", method, options);
    }

    /**
     * extra carries per-request flags such as noAction or closePopupWhenClicked. The code, appKey
     * and the test's domain are then put on top, replacing any keys with the same names.
     */
    private JSONObject popUpOptions(String code, String extra) throws Exception {
        JSONObject inApp = new JSONObject(extra).put("inAppSchemaCode", code).put("appKey", "key-1").put("domainInApp", domain);
        return new JSONObject().put("inApp", inApp);
    }

    /**
     * Returns the latest popup Robolectric has recorded for the application, or null before any
     * has been shown.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private WebView popupWebView() throws Exception {
        WebView view = popup().getContentView().findViewById(com.oblazo.android.R.id.inAppPopUp);
        // Waits until HTML has been loaded into the popup's WebView, since it arrives after
        // showPopUp returns; the assertion fails if it never does.
        assertTrue(host.waitFor(0, () -> shadowOf(view).getLastLoadDataWithBaseURL() != null));
        return view;
    }

    private void clickInPage(String action) throws Exception {
        // Calls the page's JavaScript bridge object by reflection, as the HTML's
        // InAppOblazoInterface.onClick would. The argument is a JSON string whose action is itself
        // JSON text.
        Object pageInterface = shadowOf(popupWebView()).getJavascriptInterface("InAppOblazoInterface");
        pageInterface.getClass().getMethod("onClick", String.class).invoke(pageInterface, new JSONObject().put("action", action).toString());
    }

    private static void assertAnswer(String js, String... parts) {
        for (String part : parts) assertTrue(js, js.contains(part));
    }

    @Test
    public void packageName() throws Exception {
        assertAnswer(call("getPackageName", null), "\"packageNam\":\"com.oblazo.example\"");
    }

    @Test
    public void inAppIsReadFromTheConfiguredConsole() throws Exception {
        inApp("banner", "{}");
        // inAppWasShown takes its request under params and answers the full in-app read from the
        // folder, including the example's inAppId 11 and customData.
        assertAnswer(call("inAppWasShown", new JSONObject().put("params", new JSONObject().put("inAppSchemaCode", "banner")
                .put("appKey", "key-1").put("domainInApp", domain))), "\"inAppId\":11", "\"schema\":{\"code\":\"banner\"", "\"customData\":{\"name\":\"Ana\"}");
        // inAppGet is given only the code, yet it finds the in-app that the previous call read.
        // Its showTime of 0 comes unchanged from the example banner.
        assertAnswer(call("inAppGet", new JSONObject().put("inAppSchemaCode", "banner")), "\"inAppId\":11", "\"showTime\":0");
        assertAnswer(call("inAppGet", new JSONObject().put("inAppSchemaCode", "nothing")), "\"success\":false", "Unknown in-app schema code: nothing");
        // For an unknown code, inAppWasShown answers with an error message and code 1003 instead
        // of an in-app.
        assertAnswer(call("inAppWasShown", new JSONObject().put("params", new JSONObject().put("inAppSchemaCode", "nothing")
                .put("appKey", "key-1").put("domainInApp", domain))), "\"message\":\"Unknown in-app schema code: nothing\"", "\"code\":\"1003\"");
    }

    @Test
    public void popUpShowsTheInAppAndItsCloseButtonCancelsAndDismissesForever() throws Exception {
        inApp("banner", "{}");
        // post returns the callback id at once; the popup appears later, which is why the next
        // line waits for it.
        String id = host.post("InAppCp", "showPopUp", popUpOptions("banner", "{}"));
        assertTrue(host.waitFor(0, () -> popup() != null && popup().isShowing()));
        String html = shadowOf(popupWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Hello Ana!") && html.contains("width:100%;height:100%") && html.contains("InAppOblazoInterface.onClick"));
        // Showing the popup records a print event in the inAppEvents preference.
        assertTrue(host.context().getSharedPreferences("oblazo_sdk", 0).getString("inAppEvents", "").contains("\"type\":\"print\""));

        // The last script is captured before the click and passed to answer, together with the
        // callback id, to find the close reply.
        String before = shadowOf(host.webView).getLastEvaluatedJavascript();
        popup().getContentView().findViewById(com.oblazo.android.R.id.imageView).performClick();
        assertAnswer(host.answer(before, "\"callbackId\":\"" + id + "\""), "\"action\":\"didCancel\"");
        assertFalse(popup().isShowing());
        // Closing with the button counts as dismiss forever, so a second showPopUp answers
        // didDismissForever directly.
        assertAnswer(call("showPopUp", popUpOptions("banner", "{}")), "\"action\":\"didDismissForever\"");
    }

    @Test
    public void pageClickWithNoActionAnswersTheClick() throws Exception {
        inApp("banner", "{}");
        // With noAction, a page click answers the listener with didClicked, the in-app and the
        // parsed action, and starts no activity.
        String id = host.post("InAppCp", "showPopUp", popUpOptions("banner", "{noAction: true}"));
        String before = shadowOf(host.webView).getLastEvaluatedJavascript();
        clickInPage("{\"type\": \"app\"}");
        assertAnswer(host.answer(before, "\"callbackId\":\"" + id + "\""), "\"action\":\"didClicked\"", "\"inApp\":{", "\"actionValue\":{\"type\":\"app\"}");
        assertTrue(host.startedActivities().isEmpty());
    }

    @Test
    public void pageClickOpensTheActionAndClosesThePopup() throws Exception {
        inApp("banner", "{}");
        // With closePopupWhenClicked, a URL click both starts an activity with that URL as its
        // data and closes the popup.
        host.post("InAppCp", "showPopUp", popUpOptions("banner", "{closePopupWhenClicked: true}"));
        clickInPage("{\"type\": \"url\", \"url\": \"https://example.com/winter\"}");
        assertTrue(host.waitFor(0, () -> !popup().isShowing()));
        List<Intent> started = host.startedActivities();
        assertEquals("https://example.com/winter", started.get(started.size() - 1).getDataString());
    }

    @Test
    public void popUpAnswersWhenItsShowTimeIsOver() throws Exception {
        // A showTime of 2000 ms closes the popup by itself. waitFor is given 2500, which is more
        // than the show time, before the onShowTimeFinished reply is checked.
        inApp("timed", "{showTime: 2000}");
        String id = host.post("InAppCp", "showPopUp", popUpOptions("timed", "{}"));
        popupWebView();
        String before = shadowOf(host.webView).getLastEvaluatedJavascript();
        host.waitFor(2500, () -> !popup().isShowing());
        assertAnswer(host.answer(before, "\"callbackId\":\"" + id + "\""), "\"action\":\"onShowTimeFinished\"");
    }

    @Test
    public void filtersAnswerInsteadOfAPopUp() throws Exception {
        // The expiry is 500 ms from now, so the in-app can still be shown once in the loop; the
        // 600 ms sleep below then passes that date.
        inApp("expired", "{expiredDate: '" + (System.currentTimeMillis() + 500) + "'}");
        // numberOfShows 1 is used up by the show in the loop, and numberOfClicks 1 is used up by
        // the single click below.
        inApp("once", "{numberOfShows: 1}");
        inApp("oneclick", "{numberOfClicks: 1}");
        for (String code : new String[]{"expired", "once", "oneclick"}) {
            host.post("InAppCp", "showPopUp", popUpOptions(code, "{}"));
            popupWebView();
        }
        // The click goes to the latest popup, which is oneclick's because the loop showed it last.
        clickInPage("{\"type\": \"url\", \"url\": \"https://example.com\"}");
        Thread.sleep(600);
        assertAnswer(call("showPopUp", popUpOptions("expired", "{}")), "\"action\":\"didExpired\"");
        assertAnswer(call("showPopUp", popUpOptions("once", "{}")), "\"action\":\"didShowManyTimes\"");
        assertAnswer(call("showPopUp", popUpOptions("oneclick", "{}")), "\"action\":\"didClickOut\"");
        assertAnswer(call("showPopUp", popUpOptions("missing", "{}")), "\"success\":false", "Unknown in-app schema code: missing");
        // contentUrl points at a file that does not exist, so showPopUp fails with a message
        // naming none.html.
        inApp("unreadable", "{contentUrl: 'file:" + console.getRoot() + "/none.html'}");
        assertAnswer(call("showPopUp", popUpOptions("unreadable", "{}")), "\"success\":false", "none.html");
        assertTrue(host.waitFor(0, () -> !popup().isShowing()));
    }

    @Test
    public void eventsReportedByTheWebSideAreRecorded() throws Exception {
        // These calls take the whole in-app object as written, not a schema code.
        JSONObject banner = new JSONObject().put("inApp", inApp("banner", "{}"));
        assertAnswer(call("eventPrintInAppRequest", banner), "\"success\":true");
        assertAnswer(call("eventClickInAppRequest", banner), "\"success\":true");
        assertAnswer(call("addNewInAppClick", banner), "\"success\":true");
        String events = host.context().getSharedPreferences("oblazo_sdk", 0).getString("inAppEvents", "");
        // Splitting gives one more piece than there are matches, so 3 means exactly two click
        // events among the three calls.
        assertEquals(events, 3, events.split("\"type\":\"click\"").length);
        assertAnswer(call("addNewInAppToDismissForever", banner), "\"success\":true");
        assertAnswer(call("showPopUp", popUpOptions("banner", "{}")), "\"action\":\"didDismissForever\"");
        // An in-app whose properties value is a string instead of an object fails with a message
        // naming properties.
        assertAnswer(call("eventPrintInAppRequest", new JSONObject("{inApp: {properties: 'none'}}")), "\"success\":false", "properties");
    }

    @Test
    public void inAppTopics() throws Exception {
        // The catalogue is read from the example console's inapp folder with limit 5 and page 0.
        // Nothing is subscribed yet, so promos is reported as not subscribed.
        assertAnswer(call("topicsListFromConsole", new JSONObject().put("params", new JSONObject().put("appKey", "key-1")
                .put("domainInApp", "file:example/console/inapp").put("limit", 5).put("page", 0))),
                "{\"code\":\"promos\",\"name\":\"Promotions\",\"visible\":true,\"subscribed\":false}");
        // Subscribe and unsubscribe answer the stored list as JSON text inside a string, hence the
        // escaped quotes. topicList answers it as an object.
        assertAnswer(call("topicsSubscribe", new JSONObject("{topics: ['promos', 'tips']}")), "\"topics\":\"[\\\"promos\\\",\\\"tips\\\"]\"");
        assertAnswer(call("topicsUnsubscribe", new JSONObject("{topics: ['tips']}")), "\"topics\":\"[\\\"promos\\\"]\"");
        assertAnswer(call("topicList", null), "\"topics\":{\"topics\":[\"promos\"]}");
        // With empty params the catalogue is still returned, and promos is now marked as
        // subscribed.
        assertAnswer(call("topicsListFromConsole", new JSONObject("{params: {}}")), "\"code\":\"promos\",\"name\":\"Promotions\",\"visible\":true,\"subscribed\":true");
        assertAnswer(call("topicsUnsubscribeAll", null), "\"topics\":\"[]\"");
    }

    @Test
    public void formAnswerIsCheckedAndSentOn() throws Exception {
        // The SDK is initialized and logged in as ana before submitting; afterwards the stored
        // customers hold the extra values.
        host.call("OblazoCp", "initialize", new JSONObject("{config: {appKey: 'key-1', senderId: 'sender'}}"));
        host.call("OblazoCp", "logIn", new JSONObject("{externalCode: 'ana'}"));
        String form = "{\"fields\": [{\"name\": \"email\", \"required\": true}, {\"name\": \"phone\"}]}";
        JSONObject inApp = inApp("banner", "{}");
        // The form array holds, in order: the in-app, the form definition, the field answers, and
        // extra customer fields as JSON text. The answer echoes the in-app, and the extra city is
        // stored with the customer.
        assertAnswer(call("formSubmit", new JSONObject().put("form", new org.json.JSONArray().put(inApp).put(form)
                .put("{\"email\": \"ana@example.com\"}").put("{\"city\": \"Lima\"}"))), "\"success\":true", "\"inApp\":{\"inAppId\":11");
        assertTrue(host.context().getSharedPreferences("oblazo_sdk", 0).getString("customers", "").contains("\"city\":\"Lima\""));
        // Leaving out the required email fails even though phone is given.
        assertAnswer(call("formSubmit", new JSONObject().put("form", new org.json.JSONArray().put(inApp).put(form)
                .put("{\"phone\": \"1\"}").put("{}"))), "\"success\":false", "Field email is required");
    }
}
