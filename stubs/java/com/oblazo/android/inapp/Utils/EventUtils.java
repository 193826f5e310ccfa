/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.Utils;

import android.content.Context;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.customer.CustomerOblazo;
import com.oblazo.android.customer.callbacks.CustomerCallback;
import com.oblazo.android.customer.models.Customer;
import com.oblazo.android.inapp.dao.InAppDao;
import com.oblazo.android.inapp.models.InApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Records the in-app events that the device sends: prints, clicks and form answers. */
public class EventUtils {
    public static final String EVENTS = "inAppEvents";

    private static void record(Context context, String type, InApp inApp, JSONObject data) {
        try {
            JSONArray events = InAppPreferenceUtils.getArray(context, EVENTS);
            events.put(new JSONObject().put("type", type).put("inAppId", inApp.getInAppId())
                    .put("schemaCode", inApp.getSchema() == null ? null : inApp.getSchema().getCode()).put("data", data));
            InAppPreferenceUtils.put(context, EVENTS, events);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Records the print and counts the show. */
    public static void sendEventPrint(Context context, InApp inApp) {
        record(context, "print", inApp, null);
        try {
            if (inApp.getSchema() != null) new InAppDao(context).count(inApp, "timesShowed");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void sendEventClick(Context context, InApp inApp) {
        record(context, "click", inApp, null);
    }

    public static void sendEventForm(Context context, InApp inApp, JSONObject response) {
        record(context, "form", inApp, response);
    }

    /** Sends form data on to the logged-in customer's fields. */
    public static void sendEventFormToCustomer(Context context, JSONObject data) {
        CustomerOblazo.updateValueToCustomerFields(context, data, new CustomerCallback(context) {
            @Override
            public void onSuccess(Customer customer) { }

            @Override
            public void onFail(ErrorModel error) {
                android.util.Log.e("[IND]EventUtils", "Form data not sent to the customer: " + error);
            }
        });
    }
}
