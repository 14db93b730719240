/*
 * Collects action fields for dispatchAction; build returns the same live object, so a later setUrl
 * changes an action already built.
 */
package com.qq.e.comm.plugin.dynamiclayout;

import com.qq.e.comm.plugin.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionBuilder {
    private final JSONObject action = new JSONObject();

    public ActionBuilder setUrl(String url) {
        try {
            // JSONObject.put with a null value removes the key, so a null url leaves the action
            // with no url at all.
            action.put("url", url);
        } catch (JSONException e) {
            LogUtil.error(e.getMessage(), e);
        }
        return this;
    }

    public JSONObject build() {
        return action;
    }
}
