/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.customer.callbacks;

import android.content.Context;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.customer.models.Customer;

public abstract class CustomerCallback {
    protected final Context context;

    public CustomerCallback(Context context) { this.context = context; }

    public abstract void onSuccess(Customer customer);

    public abstract void onFail(ErrorModel error);
}
