/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.models;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A push, built from its JSON: the FCM data map (where "action" and "buttons" arrive as JSON text)
 * or the EXTRA_PUSH text. toString() gives that JSON back with the action's clicked button.
 */
public class Push {
    private final JSONObject json;
    private final PushAction action;
    private final ArrayList<PushButton> buttons = new ArrayList<>();

    public Push(Context context, String json) throws JSONException { this(new JSONObject(json)); }

    public Push(String json) throws JSONException { this(new JSONObject(json)); }

    public Push(Context context, JSONObject json) throws JSONException { this(json); }

    public Push(JSONObject source) throws JSONException {
        json = new JSONObject(source.toString());
        Object action = json.opt("action");
        JSONObject actionJson = action instanceof String ? new JSONObject((String) action) : (JSONObject) action;
        // A push without an action opens the app.
        this.action = new PushAction(actionJson != null ? actionJson : new JSONObject().put("type", "app"));
        Object list = json.opt("buttons");
        JSONArray array = list instanceof String ? new JSONArray((String) list) : (JSONArray) list;
        for (int i = 0; array != null && i < array.length(); i++) {
            buttons.add(new PushButton(array.getJSONObject(i)));
        }
    }

    public int getId() { return json.optInt("id"); }

    public String getAppKey() { return json.optString("appKey", null); }

    public String getTitle() { return json.optString("title", null); }

    public String getBody() { return json.optString("body", null); }

    public String getIcon() { return json.optString("icon", null); }

    public String getImage() { return json.optString("image", null); }

    public String getGif() { return json.optString("gif", null); }

    public String getLayout() { return json.optString("layout", null); }

    public String getData() { return json.optString("data", null); }

    public boolean getSilent() { return json.optBoolean("silent", false); }

    public String getSecuredData() { return json.optString("securedData", null); }

    public int getSendingId() { return json.optInt("sendingId"); }

    public int getCampaignId() { return json.optInt("campaignId"); }

    public int getJourneyStateId() { return json.optInt("journeyStateId"); }

    public int getCjCurrentStateId() { return json.optInt("cjCurrentStateId"); }

    public int getJourneyExecution() { return json.optInt("journeyExecution"); }

    public PushAction getAction() { return action; }

    public ArrayList<PushButton> getButtons() { return buttons; }

    /** The push as it arrived. */
    public JSONObject getJsonPush() { return json; }

    @Override
    public String toString() {
        try {
            JSONObject out = new JSONObject(json.toString());
            JSONObject actionJson = new JSONObject(action.toJson().toString());
            if (action.getClickedButton() != -1) actionJson.put("clickedButton", action.getClickedButton());
            out.put("action", actionJson);
            if (!buttons.isEmpty()) out.put("buttons", new JSONArray(buttons.toString()));
            return out.toString();
        } catch (JSONException e) {
            return json.toString();
        }
    }
}
