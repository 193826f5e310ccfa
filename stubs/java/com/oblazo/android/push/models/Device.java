/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.models;

import org.json.JSONArray;
import org.json.JSONObject;

/** The device as the SDK stores it. */
public class Device {
    protected final JSONObject json;

    public Device(JSONObject json) { this.json = json; }

    public boolean getEnabled() { return json.optBoolean("enabled"); }

    public String getDeviceId() { return json.optString("deviceId", null); }

    public String getPushToken() { return json.optString("pushToken", null); }

    public String getPlatform() { return json.optString("platform", null); }

    public String getVersion() { return json.optString("version", null); }

    public String getProductName() { return json.optString("productName", null); }

    public String getProductVersion() { return json.optString("productVersion", null); }

    public String getOsName() { return json.optString("osName", null); }

    public String getOsVersion() { return json.optString("osVersion", null); }

    public String getDeviceBrand() { return json.optString("deviceBrand", null); }

    public String getDeviceModel() { return json.optString("deviceModel", null); }

    public String getOperator() { return json.optString("operator", null); }

    public String getDeviceType() { return json.optString("deviceType", null); }

    public String getAppVersion() { return json.optString("appVersion", null); }

    public String getLocale() { return json.optString("locale", null); }

    public String getTimeZone() { return json.optString("timeZone", null); }

    public Integer getTimeOffset() { return json.has("timeOffset") ? json.optInt("timeOffset") : null; }

    public String getExternalCode() { return json.optString("externalCode", null); }

    public ExternalApp[] getExternalApps() {
        JSONArray apps = json.optJSONArray("externalApps");
        ExternalApp[] result = new ExternalApp[apps == null ? 0 : apps.length()];
        for (int i = 0; i < result.length; i++) result[i] = new ExternalApp(apps.optJSONObject(i));
        return result;
    }
}
