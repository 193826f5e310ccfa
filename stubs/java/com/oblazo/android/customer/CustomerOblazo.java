/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.customer;

import android.content.Context;

import com.oblazo.android.commons.models.Channel;
import com.oblazo.android.commons.utils.ErrorUtils;
import com.oblazo.android.customer.callbacks.CustomerCallback;
import com.oblazo.android.customer.callbacks.CustomerFieldCallback;
import com.oblazo.android.customer.models.Customer;
import com.oblazo.android.customer.models.CustomerField;
import com.oblazo.android.push.utils.PushPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The customer API: one customer per external code that the device logged in with, its fields,
 * linked channels and events kept in the app's storage.
 */
public class CustomerOblazo {
    public static final CustomerOblazo INSTANCE = new CustomerOblazo();
    private static final String KEY = "customers";

    private interface Change {
        void apply(JSONObject customer) throws JSONException;
    }

    private static void change(Context context, CustomerCallback callback, Change change) {
        JSONObject device = PushPreferenceUtils.getDevice(context);
        change(context, device == null ? null : device.optString("externalCode", null), callback, change);
    }

    /** Applies a change to the customer of the external code, stores it and answers it. */
    private static void change(Context context, String externalCode, CustomerCallback callback, Change change) {
        if (externalCode == null) {
            callback.onFail(ErrorUtils.showError(ErrorUtils.NOT_INITIALIZED, "No customer: the device is not logged in"));
            return;
        }
        try {
            JSONObject customers = PushPreferenceUtils.getObject(context, KEY);
            JSONObject customer = customers.optJSONObject(externalCode);
            String now = String.valueOf(System.currentTimeMillis());
            if (customer == null) {
                customer = new JSONObject().put("id", customers.length() + 1).put("customerId", externalCode)
                        .put("applicationId", PushPreferenceUtils.getAppKey(context)).put("createdAt", now)
                        .put("fields", new JSONObject()).put("channels", new JSONArray()).put("events", new JSONArray());
            }
            change.apply(customer);
            customers.put(externalCode, customer.put("updatedAt", now));
            PushPreferenceUtils.put(context, KEY, customers);
            PushPreferenceUtils.prefs(context).edit().putString("lastCustomer", externalCode).apply();
            callback.onSuccess(new Customer(customer));
        } catch (JSONException e) {
            callback.onFail(ErrorUtils.showError(ErrorUtils.BAD_REQUEST, e.getMessage()));
        }
    }

    public static void getCustomer(Context context, CustomerCallback callback) {
        change(context, callback, customer -> { });
    }

    /** Answers the named fields, or every field when no name is given. */
    public static void getCustomerInformation(Context context, ArrayList<String> names, CustomerFieldCallback callback) {
        change(context, new CustomerCallback(context) {
            @Override
            public void onSuccess(Customer customer) { }

            @Override
            public void onFail(com.oblazo.android.commons.models.ErrorModel error) { callback.onFail(error); }
        }, customer -> {
            JSONObject fields = customer.getJSONObject("fields");
            ArrayList<CustomerField> answer = new ArrayList<>();
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (names == null || names.isEmpty() || names.contains(key)) answer.add(new CustomerField(key, fields.getString(key)));
            }
            callback.onSuccess(answer);
        });
    }

    public static void updateValueToCustomerFields(Context context, JSONObject values, CustomerCallback callback) {
        change(context, callback, customer -> {
            JSONObject fields = customer.getJSONObject("fields");
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, values.getString(key));
            }
        });
    }

    public static void deleteValuesFromCustomerFields(Context context, ArrayList<String> names, CustomerCallback callback) {
        change(context, callback, customer -> {
            for (String name : names) customer.getJSONObject("fields").remove(name);
        });
    }

    public static void sendCustomEvent(Context context, String name, JSONObject data, CustomerCallback callback) {
        change(context, callback, customer -> {
            if (name == null || name.isEmpty()) throw new JSONException("The event has no name");
            customer.getJSONArray("events").put(new JSONObject().put("event", name).put("customData", data));
        });
    }

    public static void link(Context context, Channel channel, CustomerCallback callback) {
        change(context, callback, customer -> setChannel(customer, channel, true));
    }

    /** Unlinks the last customer, whom a logout has already left. */
    public static void unlink(Context context, Channel channel, CustomerCallback callback) {
        change(context, PushPreferenceUtils.prefs(context).getString("lastCustomer", null), callback, customer -> setChannel(customer, channel, false));
    }

    private static void setChannel(JSONObject customer, Channel channel, boolean linked) throws JSONException {
        JSONArray channels = customer.getJSONArray("channels");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < channels.length(); i++) names.add(channels.getString(i));
        names.remove(channel.name());
        if (linked) names.add(channel.name());
        customer.put("channels", new JSONArray(names));
    }
}
