/*
 * Wraps an ad's app object; getPackageName gives an empty string when pkg_name is missing, and the
 * tests key ApkCallback by it.
 */
package com.qq.e.comm.plugin.model;

import org.json.JSONObject;

public class AppInfo {
    private final JSONObject data;

    public AppInfo(JSONObject data) {
        this.data = data;
    }

    public String getPackageName() {
        return data.optString("pkg_name");
    }
}
