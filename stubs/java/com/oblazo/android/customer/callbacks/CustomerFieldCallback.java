/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.customer.callbacks;

import android.content.Context;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.customer.models.CustomerField;

import java.util.ArrayList;

public abstract class CustomerFieldCallback {
    protected final Context context;

    public CustomerFieldCallback(Context context) { this.context = context; }

    public abstract void onSuccess(ArrayList<CustomerField> fields);

    public abstract void onFail(ErrorModel error);
}
