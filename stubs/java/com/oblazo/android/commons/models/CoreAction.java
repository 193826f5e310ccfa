/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblazo.android.commons.utils.CorePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** What a push or an in-app does when it is tapped, read from its "action" JSON. */
public class CoreAction {
    public enum Type { APP, URL, CALL, MARKET, SHARE, WEBVIEW, NO_ACTION }

    protected final JSONObject json;
    private int clickedButton = -1;

    public CoreAction(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public Type getType() {
        try {
            return Type.valueOf(json.optString("type", "NO_ACTION").toUpperCase());
        } catch (IllegalArgumentException e) {
            return Type.NO_ACTION;
        }
    }

    public boolean isDestroy() { return json.optBoolean("destroy", true); }

    public String[] getTopics() {
        JSONArray topics = json.optJSONArray("topics");
        if (topics == null) return null;
        String[] codes = new String[topics.length()];
        for (int i = 0; i < codes.length; i++) codes[i] = topics.optString(i);
        return codes;
    }

    public String topicsToString() {
        String[] topics = getTopics();
        return topics == null ? null : String.join(",", topics);
    }

    public String getApp() { return json.optString("app", null); }

    public String getUrl() { return json.optString("url", null); }

    public String getCall() { return json.optString("call", null); }

    public String getMarket() { return json.optString("market", null); }

    public String getShare() { return json.optString("share", null); }

    public int getClickedButton() { return clickedButton; }

    public void setClickedButton(int clickedButton) { this.clickedButton = clickedButton; }

    /** The Android intent of the action's type, or null when it has none. */
    public Intent getIntent(Context context) {
        switch (getType()) {
            case APP:
                String activity = CorePreferenceUtils.prefs(context).getString("defaultActivity", null);
                Intent app = activity != null ? new Intent().setClassName(context, activity)
                        : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                return app == null ? null : app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            case URL:
            case WEBVIEW:
                return getUrl() == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            case CALL:
                return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getCall())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            case MARKET:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getMarket())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            case SHARE:
                return Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getShare()), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            default:
                return null;
        }
    }

    public JSONObject toJson() { return json; }

    @Override
    public String toString() { return json.toString(); }
}
