/*
 * Two Events without payload; LandingHelper emits open only after a URL load succeeds and close
 * only for a page it marked open.
 */
package com.qq.e.comm.plugin.callback.biz;

import com.qq.e.comm.plugin.hub.Event;

/**
 * The landing page of one trace id being opened and closed.
 */
public class LPCallback {
    private final Event<Void> open = new Event<>();
    private final Event<Void> close = new Event<>();

    public Event<Void> onOpen() {
        return open;
    }

    public Event<Void> onClose() {
        return close;
    }
}
