/*
 * Keeps each trace id's landing state in one static map shared by every view, so the state
 * outlives a view and no entry is ever removed. show loads only a ready ad whose page is not open,
 * and marks it open and emits LPCallback.onOpen only if loadUrl returns true; notifyClosed moves
 * only an open page to closed and emits onClose, so a close without an open emits nothing.
 */
package com.qq.e.comm.plugin.dynamiclayout;

import android.text.TextUtils;

import com.qq.e.comm.plugin.callback.biz.LPCallback;
import com.qq.e.comm.plugin.hub.CallbackHub;
import com.qq.e.comm.plugin.model.AdItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Landing page state per trace id: 0 not opened, 1 open, 2 closed.
 */
class LandingHelper {
    private static final int OPEN = 1;
    private static final int CLOSED = 2;
    private static final Map<String, Integer> states = new ConcurrentHashMap<>();

    static boolean isReady(AdItem ad) {
        return !TextUtils.isEmpty(ad.getLandingUrl());
    }

    static boolean canShow(AdItem ad) {
        // A closed page (2) may be shown again; only an open one blocks.
        return isReady(ad) && getState(ad) != OPEN;
    }

    static int getState(AdItem ad) {
        Integer state = states.get(ad.getTraceId());
        return state == null ? 0 : state;
    }

    static void show(DynamicLandingView view, AdItem ad) {
        if (canShow(ad) && view.loadUrl(ad.getLandingUrl())) {
            states.put(ad.getTraceId(), OPEN);
            CallbackHub.get(ad.getTraceId(), LPCallback.class).onOpen().emit(null);
        }
    }

    static void notifyClosed(DynamicLandingView view) {
        if (getState(view.adItem) == OPEN) {
            states.put(view.adItem.getTraceId(), CLOSED);
            CallbackHub.get(view.adItem.getTraceId(), LPCallback.class).onClose().emit(null);
        }
    }
}
