/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.models;

public class CustomNotificationChannel {
    private final String channelId;
    private final String channelName;

    public CustomNotificationChannel(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getChannelId() { return channelId; }

    public String getChannelName() { return channelName; }
}
