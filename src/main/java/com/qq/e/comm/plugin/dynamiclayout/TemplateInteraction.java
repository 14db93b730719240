/*
 * Receives the reward task a view picks, the rewarded flag, and JSON actions such as a url to
 * load.
 */
package com.qq.e.comm.plugin.dynamiclayout;

import com.qq.e.comm.plugin.model.AdTask;

import org.json.JSONObject;

/**
 * Implemented by the host and attached with DynamicBaseView.onAttach.
 */
public interface TemplateInteraction {
    void handleTask(AdTask task);

    void setRewarded(boolean rewarded);

    void onAction(JSONObject action);
}
