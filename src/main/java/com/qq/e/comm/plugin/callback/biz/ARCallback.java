/*
 * One Event carrying AdTask values; CallbackHub hands out a single instance per trace id, so the
 * emitter and all subscribers share it.
 */
package com.qq.e.comm.plugin.callback.biz;

import com.qq.e.comm.plugin.hub.Event;
import com.qq.e.comm.plugin.model.AdTask;

/**
 * Reward tasks picked for one trace id.
 */
public class ARCallback {
    private final Event<AdTask> action = new Event<>();

    public Event<AdTask> onAction() {
        return action;
    }
}
