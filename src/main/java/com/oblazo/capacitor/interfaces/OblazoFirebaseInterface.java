package com.oblazo.capacitor.interfaces;

import com.getcapacitor.PluginCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver of pushes for the plugin: the tapped push and every incoming message.
 */
public interface OblazoFirebaseInterface {

    void onOblazoGetPush(PluginCall getPushCallback, JSONObject push) throws JSONException;

    void onMessageReceived(JSONObject notification);
}
