package com.oblazo.capacitor;

import static org.junit.Assert.assertTrue;

import com.oblazo.example.ExampleHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        return call("initialize", "{config: {appKey: 'key-1', senderId: 'sender', urlDeviceApi: 'file:example/console',"
                + " productName: 'Shop', productVersion: '2.0'}}");
    }

    @Test
    public void initializeAnswersWithANewDevice() throws Exception {
        String js = initialize();
        assertTrue(js, js.contains("\"success\":true") && js.contains("\"enable\":true") && js.contains("\"productName\":\"Shop\"")
                && js.matches(".*\"deviceId\":\"[0-9a-f-]{36}\".*"));
    }
}
