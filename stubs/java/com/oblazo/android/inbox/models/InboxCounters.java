/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.models;

public class InboxCounters {
    private final int click, sent, deleted;
    private final InboxUnread unread;

    public InboxCounters(int click, int sent, int deleted, InboxUnread unread) {
        this.click = click;
        this.sent = sent;
        this.deleted = deleted;
        this.unread = unread;
    }

    public int getClick() { return click; }

    public int getSent() { return sent; }

    public int getDeleted() { return deleted; }

    public InboxUnread getUnread() { return unread; }
}
