/*
 * Two Events carrying ints, one for status and one for progress; the tests fetch this through
 * CallbackHub keyed by the app's package name rather than a trace id.
 */
package com.qq.e.comm.plugin.callback.biz;

import com.qq.e.comm.plugin.hub.Event;

/**
 * Download status and progress of one app package.
 */
public class ApkCallback {
    private final Event<Integer> statusUpdate = new Event<>();
    private final Event<Integer> progressUpdate = new Event<>();

    public Event<Integer> onStatusUpdate() {
        return statusUpdate;
    }

    public Event<Integer> onProgressUpdate() {
        return progressUpdate;
    }
}
