/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push;

import com.oblazo.android.commons.models.LogLevel;
import com.oblazo.android.push.models.CustomNotificationChannel;

import org.json.JSONException;
import org.json.JSONObject;

/** The push configuration that init stores, kept as JSON. */
public class Configuration {
    private final JSONObject json;

    private Configuration(JSONObject json) { this.json = json; }

    @Override
    public String toString() { return json.toString(); }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        public Builder(String appKey, String senderId) {
            set("appKey", appKey).set("senderId", senderId);
        }

        private Builder set(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Builder setDefaultActivity(String activity) { return set("defaultActivity", activity); }

        public Builder setAutoRequestPermissionLocation(boolean value) { return set("requestLocation", value); }

        public Builder setProductName(String value) { return set("productName", value); }

        public Builder setProductVersion(String value) { return set("productVersion", value); }

        public Builder wifiFilterEnabled(boolean value) { return set("wifiFilterEnabled", value); }

        public Builder setUrlDeviceApi(String value) { return set("urlDeviceApi", value); }

        public Builder setUrlInboxApi(String value) { return set("urlInboxApi", value); }

        public Builder setAlwaysLaunchOnInit(boolean value) { return set("alwaysLaunchOnInit", value); }

        public Builder setAutoRequestPushPermission(boolean value) { return set("autoRequestPushPermission", value); }

        public Builder setPushServiceDisabled(boolean value) { return set("disabledPushService", value); }

        public Builder setAvoidCypher(boolean value) { return set("avoidCypher", value); }

        public Builder setTimeoutRequestsInMilliseconds(int value) { return set("timeoutRequestsInMilliseconds", value); }

        public Builder setBackgroundRequestsDisabled(boolean value) { return set("backgroundRequestsDisabled", value); }

        public Builder setLogDebug(LogLevel value) { return set("logLevel", value == null ? null : value.name()); }

        public Builder setCustomNotificationChannel(CustomNotificationChannel channel) {
            if (channel == null) return this;
            return set("channelId", channel.getChannelId()).set("channelName", channel.getChannelName());
        }

        public Configuration build() { return new Configuration(json); }
    }
}
