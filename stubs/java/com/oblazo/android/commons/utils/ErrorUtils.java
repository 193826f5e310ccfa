/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.utils;

import com.oblazo.android.commons.models.ErrorModel;

public class ErrorUtils {
    /** Codes the stand-in answers with. */
    public static final int NOT_INITIALIZED = 1001, BAD_REQUEST = 1002, NOT_FOUND = 1003, NOT_READABLE = 1004;

    public static ErrorModel showError(int code, String message) {
        new Log("[IND]ErrorUtils").e(code + " " + message).writeLog();
        return new ErrorModel(code, message);
    }
}
