/*
 * Two Events without payload, emitted with null; fetched from CallbackHub by trace id, so each
 * ad's dialog has its own subscribers.
 */
package com.qq.e.comm.plugin.callback.biz;

import com.qq.e.comm.plugin.hub.Event;

/**
 * A dialog of one trace id being shown and dismissed.
 */
public class DialogStateCallback {
    private final Event<Void> show = new Event<>();
    private final Event<Void> dismiss = new Event<>();

    public Event<Void> onShow() {
        return show;
    }

    public Event<Void> onDismiss() {
        return dismiss;
    }
}
