package com.oblazo.example;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the example app and replays the steps of the JSON file named by -Dsteps, printing
 * after each step the JavaScript that the Bridge sent back.
 * A step is a plugin call {pluginId, methodName, options}, a Cordova call {service, action, args},
 * an FCM message {fcm: {data}}, a new push token {token}, or a tap {tap: button, 0 for the notification}.
 */
@RunWith(RobolectricTestRunner.class)
public class StepRunner {

    @Test
    public void run() throws Exception {
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("steps")))));
        ExampleHost host = new ExampleHost();
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            String answer;
            if (step.has("pluginId")) {
                answer = host.call(step.getString("pluginId"), step.getString("methodName"), step.optJSONObject("options"));
            } else if (step.has("service")) {
                answer = host.cordova(step.getString("service"), step.getString("action"), step.optJSONArray("args") == null ? new JSONArray() : step.getJSONArray("args"));
            } else if (step.has("fcm")) {
                answer = host.fcm(step.getJSONObject("fcm"));
            } else if (step.has("token")) {
                host.token(step.getString("token"));
                answer = "(token given)";
            } else {
                answer = host.tap(step.optInt("tap"));
            }
            System.out.println("STEP " + (i + 1) + " " + step + "\n  -> " + answer);
        }
    }
}
