/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.customer.models;

import org.json.JSONObject;

/** The customer of the logged-in external code, as stored. */
public class Customer {
    private final JSONObject json;

    public Customer(JSONObject json) { this.json = json; }

    public int getId() { return json.optInt("id"); }

    public String getCustomerId() { return json.optString("customerId", null); }

    public String getApplicationId() { return json.optString("applicationId", null); }

    public String getCreatedAt() { return json.optString("createdAt", null); }

    public String getUpdatedAt() { return json.optString("updatedAt", null); }
}
