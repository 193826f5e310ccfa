/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

/** The app's in-app channel: how long the device's audiences may be cached, in seconds. */
public class InAppApplication {
    private final int audienceDeviceTtl;

    public InAppApplication(int audienceDeviceTtl) { this.audienceDeviceTtl = audienceDeviceTtl; }

    public int getAudienceDeviceTtl() { return audienceDeviceTtl; }
}
