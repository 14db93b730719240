/*
 * optBoolean gives false when load_url is absent or cannot be read as a boolean, so loading must
 * be switched on explicitly.
 */
package com.qq.e.comm.plugin.dynamiclayout;

import org.json.JSONObject;

/**
 * Settings of a template; a missing template allows nothing.
 */
public class LayoutConfig {
    private final boolean loadUrl;

    public LayoutConfig(JSONObject template) {
        loadUrl = template != null && template.optBoolean("load_url");
    }

    public boolean canLoadUrl() {
        return loadUrl;
    }
}
