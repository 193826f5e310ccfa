/*
 * Exposes customer operations to the page as the Capacitor plugin CustomerCp. Each plugin method
 * reads its arguments from the PluginCall and hands them, with the app context, to the matching
 * CustomerCp static method along with a callback that later settles that same call. Every method
 * that ends in a customer uses the callback built by customerCallback, which resolves with the
 * parsed customer under the key customer. getCustomerInformation builds its own callback, which
 * resolves with the parsed fields under fields. A failure in any of them rejects the call with the
 * message nested inside the ErrorModel.
 */
package com.oblazo.capacitor;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.customer.callbacks.CustomerCallback;
import com.oblazo.android.customer.callbacks.CustomerFieldCallback;
import com.oblazo.android.customer.models.Customer;
import com.oblazo.android.customer.models.CustomerField;
import com.oblazo.capacitor.implementations.CustomerCp;
import com.oblazo.capacitor.utils.OblazoParse;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Class to manage the customer capacitor plugin.
 */
@CapacitorPlugin(name = "CustomerCp")
public class OblazoCustomerPlugin extends Plugin {

    /** CONSTANTS */
    private final String CUSTOMER = "customer";
    private final String FIELDS = "fields";
    private final String FIELD_NAMES = "fieldNames";

    /** Resolves the call with the customer, or rejects it with the error model's message. */
    private CustomerCallback customerCallback(final PluginCall call) {
        // A fresh callback is built for every call, so each one closes over its own PluginCall and
        // settles only that request.
        return new CustomerCallback(getContext()) {
            @Override
            public void onSuccess(Customer customer) {
                JSObject result = new JSObject();
                result.put(CUSTOMER, OblazoParse.jsonFromCustomer(customer));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                // The text sits two levels deep: the ErrorModel's error message object, then that
                // object's string.
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        };
    }

    @PluginMethod
    public void getCustomer(final PluginCall call) {
        CustomerCp.getCustomer(getContext(), customerCallback(call));
    }

    @PluginMethod
    public void getCustomerInformation(final PluginCall call) {
        // fieldNames arrives as an array such as ['city'], and deleteValuesFromCustomerFields
        // reads the same key to name the fields it clears.
        CustomerCp.getCustomerInformation(getContext(), call.getArray(FIELD_NAMES), new CustomerFieldCallback(getContext()) {
            @Override
            public void onSuccess(ArrayList<CustomerField> customerFields) {
                JSObject result = new JSObject();
                result.put(FIELDS, OblazoParse.jsonFromCustomerField(customerFields));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void assignOrUpdateValueToCustomerFields(final PluginCall call) throws JSONException {
        // The whole options object is passed on unread, so the keys the page sends, such as key
        // and value in the tests, are interpreted by CustomerCp; a JSONException can escape this
        // method.
        CustomerCp.assignOrUpdateValueToCustomerFields(getContext(), call.getData(), customerCallback(call));
    }

    @PluginMethod
    public void deleteValuesFromCustomerFields(final PluginCall call) {
        CustomerCp.deleteValuesFromCustomerFields(getContext(), call.getArray(FIELD_NAMES), customerCallback(call));
    }

    @PluginMethod
    public void link(final PluginCall call) throws JSONException {
        // link and unlink also forward the whole options object, for example externalCode and
        // channel for link, or channel alone for unlink.
        CustomerCp.link(getContext(), call.getData(), customerCallback(call));
    }

    @PluginMethod
    public void unlink(final PluginCall call) throws JSONException {
        CustomerCp.unlink(getContext(), call.getData(), customerCallback(call));
    }

    @PluginMethod
    public void sendCustomEvent(final PluginCall call) {
        // Only event and customData are read here; a key the page leaves out comes back from the
        // PluginCall getter as null and is passed on as null.
        CustomerCp.sendCustomEvent(getContext(), call.getString("event"), call.getObject("customData"), customerCallback(call));
    }
}
