/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.dao;

import android.content.Context;

import com.oblazo.android.commons.utils.CorePreferenceUtils;
import com.oblazo.android.inapp.models.InApp;

import org.json.JSONException;
import org.json.JSONObject;

/** Stored in-apps by schema code, each with its counters in "inAppShow". */
public class InAppDao {
    private static final String KEY = "inApps";
    private final Context context;

    public InAppDao(Context context) { this.context = context; }

    public InApp searchInAppWithInAppIdAndSchema(int inAppId, String schemaCode) throws JSONException {
        InApp inApp = search(schemaCode);
        return inApp != null && inApp.getInAppId() == inAppId ? inApp : null;
    }

    public InApp search(String schemaCode) throws JSONException {
        JSONObject stored = CorePreferenceUtils.getObject(context, KEY).optJSONObject(String.valueOf(schemaCode));
        return stored == null ? null : new InApp(context, stored);
    }

    /** Stores the in-app under its schema code, keeping the counters already stored. */
    public InApp save(InApp inApp) throws JSONException {
        JSONObject all = CorePreferenceUtils.getObject(context, KEY);
        String code = inApp.getSchema().getCode();
        JSONObject json = inApp.toJson();
        JSONObject old = all.optJSONObject(code);
        JSONObject show = old != null ? old.optJSONObject("inAppShow") : json.optJSONObject("inAppShow");
        json.put("inAppShow", show != null ? show
                : new JSONObject().put("timesShowed", 0).put("timesClicked", 0).put("wasDismissed", false));
        all.put(code, json);
        CorePreferenceUtils.put(context, KEY, all);
        return new InApp(context, json);
    }

    /** Adds to a counter of the stored in-app (storing it first when needed) or sets its flag. */
    public InApp count(InApp inApp, String counter) throws JSONException {
        JSONObject json = save(inApp).toJson();
        JSONObject show = json.getJSONObject("inAppShow");
        if (counter.equals("wasDismissed")) show.put(counter, true); else show.put(counter, show.optInt(counter) + 1);
        JSONObject all = CorePreferenceUtils.getObject(context, KEY);
        CorePreferenceUtils.put(context, KEY, all.put(inApp.getSchema().getCode(), json));
        return new InApp(context, json);
    }
}
