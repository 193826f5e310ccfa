/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

/** The audience profile of the device. */
public class InAppAudience {
    private final String profile;

    public InAppAudience(String profile) { this.profile = profile; }

    public String getProfile() { return profile; }
}
