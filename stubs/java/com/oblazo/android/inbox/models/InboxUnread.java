/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.models;

/** The notifications not yet clicked or deleted, and when the inbox was last read. */
public class InboxUnread {
    private final String lastAccess;
    private final int count;

    public InboxUnread(String lastAccess, int count) {
        this.lastAccess = lastAccess;
        this.count = count;
    }

    public String getLastAccess() { return lastAccess; }

    public int getCount() { return count; }
}
