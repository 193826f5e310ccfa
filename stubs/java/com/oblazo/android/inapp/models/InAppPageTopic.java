/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

import java.util.ArrayList;

public class InAppPageTopic {
    private final ArrayList<InAppTopic> topics;

    public InAppPageTopic(ArrayList<InAppTopic> topics) { this.topics = topics; }

    public ArrayList<InAppTopic> getTopics() { return topics; }
}
