/*
 * Reads each field from the wrapped JSON on every call through opt getters, so a missing key gives
 * an empty string, null or 0 rather than an exception.
 */
package com.qq.e.comm.plugin.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad as the server sends it in JSON.
 */
public class AdItem {
    private final JSONObject data;

    public AdItem(JSONObject data) {
        this.data = data;
    }

    public String getTraceId() {
        return data.optString("traceid");
    }

    public JSONObject getDynamicTemplate() {
        return data.optJSONObject("template");
    }

    /**
     * "support" holds bit flags: 1 timer, 2 progress.
     */
    public boolean supports(int flag) {
        // Example: support 3 with flag 2 gives 3 & 2 = 2, true; support 1 with flag 2 gives 0,
        // false.
        return (data.optInt("support") & flag) != 0;
    }

    public JSONArray getTaskArray() {
        return data.optJSONArray("tasks");
    }

    public boolean isAppAd() {
        // True whenever the key exists, even if getAppInfo then returns null because app is not an
        // object.
        return data.has("app");
    }

    public AppInfo getAppInfo() {
        JSONObject app = data.optJSONObject("app");
        return app == null ? null : new AppInfo(app);
    }

    public String getLandingUrl() {
        return data.optString("landing_url");
    }
}
