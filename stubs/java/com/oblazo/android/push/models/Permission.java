/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.models;

/** A runtime permission of the app as the SDK reports it: "granted" or "denied". */
public class Permission {
    private final String name;
    private final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return granted ? "granted" : "denied"; }
}
