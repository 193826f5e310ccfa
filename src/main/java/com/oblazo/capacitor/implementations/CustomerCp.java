/*
 * Bridges plugin calls for customer data to the SDK's customer module, mostly passing the context
 * and callback straight through. Lists from the plugin are converted by the shared parser, and a
 * single key/value pair is wrapped into a one-entry JSON object for field updates. Linking and
 * unlinking run in two steps: the SDK log-in or log-out must succeed before the customer is linked
 * or unlinked on the chosen channel. If that first step fails, the error goes straight to the
 * caller's callback and the second step never runs.
 */
package com.oblazo.capacitor.implementations;

import android.content.Context;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.oblazo.android.Oblazo;
import com.oblazo.android.commons.models.Channel;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.customer.CustomerOblazo;
import com.oblazo.android.customer.callbacks.CustomerCallback;
import com.oblazo.android.customer.callbacks.CustomerFieldCallback;
import com.oblazo.android.push.callbacks.DeviceCallback;
import com.oblazo.android.push.models.Device;
import com.oblazo.capacitor.utils.OblazoParse;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCp {

    public static void getCustomer(Context context, CustomerCallback callback) {
        CustomerOblazo.getCustomer(context, callback);
    }


    /**
     * The shared parser turns the plugin's array into a list of field names before the lookup.
     */
    public static void getCustomerInformation(Context context, JSArray array, final CustomerFieldCallback callback) {
        CustomerOblazo.getCustomerInformation(context, OblazoParse.parseArrayList(array), callback);
    }


    /**
     * Reads optional key and value strings from the plugin object. The SDK is called only when
     * both are present, with a JSON object holding just that one field; for example key "city" and
     * value "Lima" becomes {"city":"Lima"}.
     */
    public static void assignOrUpdateValueToCustomerFields(Context context, JSObject object, final CustomerCallback callback) throws JSONException {
        JSONObject bundleParams = new JSONObject();
        String key = null;
        String value = null;
        if (object.has("key")) {
            key = object.getString("key");
        }
        if (object.has("value")) {
            value = object.getString("value");
        }
        if (key != null && value != null) {
            bundleParams.put(key, value);
            CustomerOblazo.updateValueToCustomerFields(context, bundleParams, callback);
        }
    }


    public static void deleteValuesFromCustomerFields(Context context, JSONArray array, final CustomerCallback callback) {
        CustomerOblazo.deleteValuesFromCustomerFields(context, OblazoParse.parseArrayList(array), callback);
    }


    public static void sendCustomEvent(Context context, String name, JSONObject jsonObject, final CustomerCallback callback) {
        CustomerOblazo.sendCustomEvent(context, name, jsonObject, callback);
    }

    /**
     * The channel defaults to push and the external code to null when the object is null, empty or
     * lacks those keys. A given channel string is mapped to a channel by the shared parser.
     */
    public static void link(final Context context, JSObject object, final CustomerCallback callback) throws JSONException {
        Channel channel = Channel.PUSH;
        String externalCode = null;
        if (object != null && object.length() > 0) {
            if (object.has("externalCode")) {
                externalCode = object.getString("externalCode");
            }
            if (object.has("channel") && object.getString("channel") != null) {
                channel = OblazoParse.parseChannel(Objects.requireNonNull(object.getString("channel")));
            }
        }
        // The anonymous callback can only capture effectively final locals, and channel may be
        // reassigned above.
        final Channel finalChannel = channel;
        // Log-in comes first, and the link call runs only from its success callback, after the SDK
        // has reported success with a device.
        Oblazo.logIn(context, externalCode, new DeviceCallback(context) {
            @Override
            public void onSuccess(Device data) {
                CustomerOblazo.link(context, finalChannel, callback);
            }

            @Override
            public void onFail(ErrorModel error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * Uses the same channel default and parsing as link but reads no external code, and the SDK
     * log-out must succeed before the customer is unlinked.
     */
    public static void unlink(final Context context, JSObject object, final CustomerCallback callback) throws JSONException {
        Channel channel = Channel.PUSH;
        if (object != null && object.length() > 0) {
            if (object.has("channel") && object.getString("channel") != null) {
                channel = OblazoParse.parseChannel(Objects.requireNonNull(object.getString("channel")));
            }
        }
        final Channel finalChannel = channel;
        Oblazo.logOut(context, new DeviceCallback(context) {
            @Override
            public void onSuccess(Device data) {
                CustomerOblazo.unlink(context, finalChannel, callback);
            }

            @Override
            public void onFail(ErrorModel error) {
                callback.onFail(error);
            }
        });
    }

}
