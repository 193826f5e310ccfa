/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.models;

import com.oblazo.android.commons.models.ErrorModel;

public class PushErrorModel extends ErrorModel {
    public PushErrorModel(int code, String message) { super(code, message); }
}
