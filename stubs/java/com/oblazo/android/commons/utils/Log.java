/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.utils;

import android.content.Context;

/** The SDK's logger: a message is prepared with e(..) and written with writeLog(). */
public class Log {
    private final String tag;
    private String message;

    public Log(String tag) { this.tag = tag; }

    public Log(String tag, Context context) { this(tag); }

    public Log e(String message) {
        this.message = message;
        return this;
    }

    public void writeLog() {
        if (message != null) android.util.Log.e(tag, message);
    }
}
