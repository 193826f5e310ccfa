/*
 * Exposes customer operations to Cordova: execute matches the action name and calls one handler,
 * which reads optional arguments from the JSONArray, calls CustomerOblazo and answers later
 * through the CallbackContext. Results become JSON through the private helpers at the bottom,
 * which repeat their counterparts in OblazoParse. link and unlink put a login or logout call in
 * front of the customer call. Every handler returns true at once, before its asynchronous result
 * arrives.
 */
package com.oblazo.cordova;

import android.content.Context;
import android.util.Log;

import com.oblazo.android.Oblazo;
import com.oblazo.android.push.callbacks.DeviceCallback;
import com.oblazo.android.commons.models.Channel;
import com.oblazo.android.customer.CustomerOblazo;
import com.oblazo.android.customer.callbacks.CustomerCallback;
import com.oblazo.android.customer.callbacks.CustomerFieldCallback;
import com.oblazo.android.customer.models.Customer;
import com.oblazo.android.customer.models.CustomerField;
import com.oblazo.android.push.models.Device;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaOblazoCustomer extends CordovaPlugin {

    //region Constants
    private final static String TAG = "CDVOblazoCustomer";

    /**
     * Each value must equal, spelling and case included, the action name the caller passes to
     * execute.
     */
    private static final String ACTION_ASSIGN_OR_UPDATE_VALUE_TO_CUSTOMER_FIELDS = "assignOrUpdateValueToCustomerFields";
    private static final String ACTION_GET_CUSTOMER_INFORMATION = "getCustomerInformation";
    private static final String ACTION_GET_CUSTOMER = "getCustomer";
    private static final String ACTION_DELETE_VALUES_FROM_CUSTOMER_FIELDS = "deleteValuesFromCustomerFields";
    private static final String ACTION_LINK = "link";
    private static final String ACTION_UNLINK = "unlink";

    //endregion

    //region Cordova Methods
    @Override
    public boolean execute(String action, final JSONArray jsonArray, final CallbackContext callbackContext) throws JSONException {
        Log.d(TAG, "Action: " + action);
        // Taken once here and passed to every handler and SDK callback.
        final Context context = cordova.getContext();
        if (ACTION_GET_CUSTOMER.equals(action)){
            return getCustomer(context, callbackContext);
        }else if (ACTION_GET_CUSTOMER_INFORMATION.equals(action)){
            return getCustomerInformation(context, jsonArray, callbackContext);
        }else if (ACTION_ASSIGN_OR_UPDATE_VALUE_TO_CUSTOMER_FIELDS.equals(action)){
            return assignOrUpdateValueToCustomerFields(context, jsonArray, callbackContext);
        }else if (ACTION_DELETE_VALUES_FROM_CUSTOMER_FIELDS.equals(action)){
            return deleteValuesFromCustomerFields(context, jsonArray, callbackContext);
        }else if (ACTION_LINK.equals(action)){
            return link(context, jsonArray, callbackContext);
        }else if (ACTION_UNLINK.equals(action)){
            return unlink(context, jsonArray, callbackContext);
        }


        // Unmatched action names return false, which Cordova treats as an unknown action.
        return false;
    }

    //endregion

    //region Private Methods
    private boolean getCustomer(final Context context, final CallbackContext callback) {
        // Takes no arguments; success sends the customer object, and failure sends the message
        // string nested inside the ErrorModel.
        CustomerOblazo.INSTANCE.getCustomer(context, new CustomerCallback(context) {
            @Override
            public void onSuccess(Customer customer) {
                callback.success(CordovaOblazoCustomer.jsonFromCustomer(customer));
            }

            public void onFail(com.oblazo.android.commons.models.ErrorModel error) {
                callback.error(error.getErrorMessage().getErrorMessage());
            }
        });
        return true;
    }

    private boolean getCustomerInformation(final Context context, final JSONArray jsonArray, final CallbackContext callback) {
        // Every argument is read as a field name to filter by, and an empty argument list gives an
        // empty filter. If an argument cannot be read as a string, the filter stops before it.
        ArrayList <String> filter = parseArrayList(jsonArray);
        CustomerOblazo.INSTANCE.getCustomerInformation(context, filter, new CustomerFieldCallback(context) {
            @Override
            public void onSuccess(ArrayList<CustomerField> customerFields) {
                callback.success(CordovaOblazoCustomer.jsonFromCustomerField(customerFields));
            }

            public void onFail(com.oblazo.android.commons.models.ErrorModel error) {
                callback.error(error.getErrorMessage().getErrorMessage());
            }
        });
        return true;
    }

    private boolean assignOrUpdateValueToCustomerFields(final Context context, final JSONArray jsonArray, final CallbackContext callback) {
        // Expects an object of field values as the first argument. If the array is empty or its
        // first element is not an object, this empty object is sent instead and the update still
        // runs.
        JSONObject object = new JSONObject();
        try {
            if(jsonArray.length() > 0 && jsonArray.get(0) instanceof JSONObject) {
                object = jsonArray.getJSONObject(0);
            }
        } catch (JSONException e) {
            callback.error(e.getMessage());
        }

        CustomerOblazo.INSTANCE.updateValueToCustomerFields(context, object, new CustomerCallback(context) {
            @Override
            public void onSuccess(Customer customer) {
                callback.success(CordovaOblazoCustomer.jsonFromCustomer(customer));
            }

            public void onFail(com.oblazo.android.commons.models.ErrorModel error) {
                callback.error(error.getErrorMessage().getErrorMessage());
            }
        });
        return true;
    }

    private boolean deleteValuesFromCustomerFields(final Context context, final JSONArray jsonArray, final CallbackContext callback) {
        // Field names to clear, one per argument, read the same way as the information filter.
        ArrayList <String> toDelete = parseArrayList(jsonArray);
        CustomerOblazo.INSTANCE.deleteValuesFromCustomerFields(context, toDelete, new CustomerCallback(context) {
            @Override
            public void onSuccess(Customer customer) {
                callback.success(CordovaOblazoCustomer.jsonFromCustomer(customer));
            }

            public void onFail(com.oblazo.android.commons.models.ErrorModel error) {
                callback.error(error.getErrorMessage().getErrorMessage());
            }
        });

        return true;
    }

    /**
     * externalId and channel come from an optional first object; without it the channel stays
     * PUSH. A channel string other than "inapp" or "chat" also maps to PUSH.
     */
    private boolean link(final Context context, final JSONArray jsonArray, final CallbackContext callback){
        // externalId stays null when "externalId" is absent, and is passed to logIn as null.
        String externalId = null;
        Channel channel = Channel.PUSH;
        try {
            if(jsonArray.length() > 0 && jsonArray.get(0) instanceof JSONObject) {
                JSONObject params = jsonArray.getJSONObject(0);
                if(params.has("externalId")) {
                    externalId = params.getString("externalId");
                }
                if(params.has("channel")) {
                    channel = parseChannel(params.getString("channel"));
                }
            }
        } catch (JSONException e) {
            callback.error(e.getMessage());
        }

        // Copied into a final local because the anonymous callbacks can capture only effectively
        // final variables, and channel is reassigned above.
        final Channel finalChannel = channel;
        // Login runs first. link is called only after it succeeds, and a login failure
        // skips linking entirely.
        Oblazo.logIn(context, externalId, new DeviceCallback(context) {
            public void onSuccess(Device device) {
                // These nested callbacks answer the Cordova request once login has succeeded; the
                // outer onFail answers only when login fails, so each path sends one reply.
                CustomerOblazo.INSTANCE.link(context, finalChannel, new CustomerCallback(context) {
                    @Override
                    public void onSuccess(Customer customer) {
                        callback.success(CordovaOblazoCustomer.jsonFromCustomer(customer));
                    }

                    public void onFail(com.oblazo.android.commons.models.ErrorModel error) {
                        callback.error(error.getErrorMessage().getErrorMessage());
                    }
                });
            }

            public void onFail(com.oblazo.android.commons.models.ErrorModel error) {
                callback.error(error.getErrorMessage().getErrorMessage());
            }
        });

        return true;
    }

    private boolean unlink(final Context context, final JSONArray jsonArray, final CallbackContext callback){
        // Only the channel is read; unlike link there is no external id, and PUSH is the default.
        Channel channel = Channel.PUSH;
        try {
            if(jsonArray.length() > 0 && jsonArray.get(0) instanceof JSONObject) {
                JSONObject params = jsonArray.getJSONObject(0);
                if(params.has("channel")) {
                    channel = parseChannel(params.getString("channel"));
                }
            }
        } catch (JSONException e) {
            callback.error(e.getMessage());
        }
        final Channel finalChannel = channel;
        // Logout runs first. unlink is called only after it succeeds.
        Oblazo.logOut(context, new DeviceCallback(context) {
            public void onSuccess(Device device) {
                CustomerOblazo.INSTANCE.unlink(context, finalChannel, new CustomerCallback(context) {
                    @Override
                    public void onSuccess(Customer customer) {
                        callback.success(CordovaOblazoCustomer.jsonFromCustomer(customer));
                    }

                    public void onFail(com.oblazo.android.commons.models.ErrorModel error) {
                        callback.error(error.getErrorMessage().getErrorMessage());
                    }
                });
            }

            public void onFail(com.oblazo.android.commons.models.ErrorModel error) {
                callback.error(error.getErrorMessage().getErrorMessage());
            }
        });

        return true;
    }
    //endregion

    //region JSON Parse
    private static JSONObject jsonFromCustomer(Customer customer){
        JSONObject customerJson = new JSONObject();
        try{
            customerJson.put("id", customer.getId());
            customerJson.put("customerId", customer.getCustomerId());
            customerJson.put("applicationId", customer.getApplicationId());
            customerJson.put("createdAt", customer.getCreatedAt());
            customerJson.put("updatedAt", customer.getUpdatedAt());
        }catch (JSONException | NullPointerException  e){
            e.printStackTrace();
        }
        return customerJson;
    }

    /**
     * A pair with a null key or value is skipped, and a repeated key keeps the later value, as in
     * OblazoParse.jsonFromCustomerField.
     */
    private static JSONObject jsonFromCustomerField (ArrayList<CustomerField> customerFields) {
        JSONObject customerFieldJson = new JSONObject();
        try{
            for (int i = 0; i < customerFields.size(); i++){
                String key = customerFields.get(i).getCustomerFieldKey();
                String value = customerFields.get(i).getCustomerFieldValue();
                if(key != null && value != null){
                    customerFieldJson.put(key, value);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return customerFieldJson;
    }

    /**
     * Same behaviour as OblazoParse.parseArrayList: it returns the strings read before any
     * failure.
     */
    private static ArrayList<String> parseArrayList(JSONArray jsonArray){
        ArrayList<String> arrayList = new ArrayList<>();
        if(jsonArray != null){
            try {
                if (jsonArray.length() > 0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrayList.add(jsonArray.getString(i));
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Exact, case-sensitive match: only "inapp" and "chat" select other channels, and every other
     * string gives PUSH.
     */
    private static Channel parseChannel(String channel) {
        switch (channel) {
            case "inapp":
                return Channel.INAPP;
            case "chat":
                return Channel.CHAT;
            case "push":
            default:
                return Channel.PUSH;
        }
    }
    //endregion
}
