/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.customer.models;

public class CustomerField {
    private final String key;
    private final String value;

    public CustomerField(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getCustomerFieldKey() { return key; }

    public String getCustomerFieldValue() { return value; }
}
