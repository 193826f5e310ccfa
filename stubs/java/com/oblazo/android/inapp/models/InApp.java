/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp.models;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** An in-app as the console defines it (its JSON), with this device's counters in "inAppShow". */
public class InApp {
    private final JSONObject json;
    private final InAppProperties properties;

    public InApp(Context context, JSONObject json) throws JSONException {
        this.json = new JSONObject(json.toString());
        if (!this.json.has("properties")) this.json.put("properties", new JSONObject());
        properties = new InAppProperties(this.json.getJSONObject("properties"));
    }

    public int getInAppId() { return json.optInt("inAppId"); }

    public Object getLastVersionId() { return json.opt("lastVersionId"); }

    public boolean isShowOnce() { return json.optBoolean("showOnce"); }

    public Object getCacheTtl() { return json.opt("cacheTtl"); }

    public String getCreationDate() { return json.optString("creationDate", null); }

    /** Expiry time as epoch milliseconds text, or null when the in-app never expires. */
    public String getExpiredDate() { return json.optString("expiredDate", null); }

    public Object getVersion() { return json.opt("version"); }

    public String getName() { return json.optString("name", null); }

    public InAppProperties getProperties() { return properties; }

    public InAppSchema getSchema() {
        JSONObject schema = json.optJSONObject("schema");
        return schema == null ? null : new InAppSchema(schema);
    }

    public InAppShow getInAppShow() {
        JSONObject show = json.optJSONObject("inAppShow");
        return show == null ? null : new InAppShow(show);
    }

    public InAppFilters getFilters() {
        JSONObject filters = json.optJSONObject("filters");
        return filters == null ? null : new InAppFilters(filters);
    }

    public Map<String, String> getCustomData() {
        JSONObject data = json.optJSONObject("customData");
        if (data == null) return null;
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, data.optString(key));
        }
        return map;
    }

    public JSONObject toJson() throws JSONException { return new JSONObject(json.toString()); }

    @Override
    public String toString() { return json.toString(); }
}
