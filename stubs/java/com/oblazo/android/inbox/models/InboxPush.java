/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox.models;

import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushAction;
import com.oblazo.android.push.models.PushButton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The message of an inbox notification: the push it was. */
public class InboxPush {
    private final Push push;

    public InboxPush(JSONObject json) throws JSONException { push = new Push(json); }

    public String getTitle() { return push.getTitle(); }

    public String getBody() { return push.getBody(); }

    public String getImage() { return push.getImage(); }

    public PushAction getAction() { return push.getAction(); }

    public ArrayList<InboxPushButton> getButtons() {
        ArrayList<InboxPushButton> buttons = new ArrayList<>();
        for (PushButton button : push.getButtons()) {
            try {
                buttons.add(new InboxPushButton(new JSONObject(button.toString())));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return buttons;
    }

    public String getData() { return push.getData(); }

    public String getSecuredData() { return push.getSecuredData(); }
}
