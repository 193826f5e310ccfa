/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.models;

public enum InboxStatus {
    SENT, CLICK, DELETED;

    public String value() { return name().toLowerCase(); }
}
