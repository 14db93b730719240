/*
 * Limits how often an ad's tasks are handed out, using counters stored in SharedPreferences. The
 * limiter is active only if the setting "acrale" was 1 when the singleton was first created;
 * otherwise prefs stays null and obtainAd always returns null. Each obtainAd call reloads the JSON
 * config and resets the daily counters if a new day has begun. It then takes the first active task
 * in array order that passes the type and limit checks, records it, and emits it asynchronously on
 * the ad's ARCallback hub. Stored keys are "mt" (day marker), "lat" (last show time), "tc" (total
 * shows) and "a_<type>" (per-type shows).
 */
package com.qq.e.comm.plugin.frequency;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.qq.e.comm.plugin.callback.biz.ARCallback;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.hub.CallbackHub;
import com.qq.e.comm.plugin.model.AdItem;
import com.qq.e.comm.plugin.model.AdTask;
import com.qq.e.comm.plugin.util.LogUtil;
import com.qq.e.comm.plugin.util.ThreadUtil;
import com.qq.e.comm.plugin.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrequencyCap {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile FrequencyCap instance;
    private volatile JSONObject config;
    /**
     * Start of the next day in memory; 0 forces the first check to read "mt" from prefs.
     */
    private long dayExpireTime = 0;
    private SharedPreferences prefs;

    private FrequencyCap() {
        if (SdkContext.getInstance().getSettings().getInt("acrale", 0) == 1) {
            prefs = openPrefs(SdkContext.getInstance().getAppContext());
            resetDailyCountIfNeeded();
        }
    }

    private SharedPreferences openPrefs(Context context) {
        // MODE_PRIVATE keeps the counter file private to this app.
        return context.getSharedPreferences("com.qq.e.elurda", Context.MODE_PRIVATE);
    }

    public static FrequencyCap getInstance() {
        if (instance == null) {
            synchronized (FrequencyCap.class) {
                if (instance == null) {
                    instance = new FrequencyCap();
                }
            }
        }
        return instance;
    }

    private boolean hasPrefs() {
        return prefs != null;
    }

    private boolean loadConfig() {
        String cfgStr = SdkContext.getInstance().getSettings().getString("acr_cfg", "");
        // An empty setting or malformed JSON returns false; config then keeps any earlier value,
        // but obtainAd still returns null.
        if (!TextUtils.isEmpty(cfgStr)) {
            try {
                this.config = new JSONObject(cfgStr);
                return true;
            } catch (JSONException e) {
                LogUtil.error(e.getMessage(), e);
            }
        }
        return false;
    }

    // Clears the per-day counters once a new day has started, keeping the last show time.
    private void resetDailyCountIfNeeded() {
        // Until dayExpireTime passes, prefs are not read, so the day check costs one clock call.
        if (System.currentTimeMillis() < dayExpireTime) {
            return;
        }
        long marker = TimeUtil.getDayStart(0);
        dayExpireTime = marker + DateUtils.DAY_IN_MILLIS;
        long lastMarker = prefs.getLong("mt", -1);
        // Same stored day, e.g. after a process restart, keeps the counters.
        if (lastMarker == marker) {
            return;
        }
        long lat = prefs.getLong("lat", 0);
        prefs.edit().clear().putLong("mt", marker).putLong("lat", lat).apply();

    }

    public AdTask obtainAd(final AdItem adItem) {
        if (!hasPrefs() || !loadConfig()) {
            return null;
        }
        resetDailyCountIfNeeded();
        final AdTask task = pickAd(adItem);
        if (task != null) {
            ThreadUtil.runAsync(new Runnable() {
                @Override
                public void run() {
                    CallbackHub.get(adItem.getTraceId(), ARCallback.class).onAction().emit(task);
                }
            });
        }
        return task;
    }

    private String countKey(int adType) {
        // Type 3 gives "a_3".
        return "a_" + adType;
    }

    private boolean canShow(AdItem adItem, AdTask task) {
        int adType = task.getType();
        switch (adType) {
            case 2:
                break;
            case 3:
                // Timed and progress tasks need a positive value plus the matching adItem.supports
                // flag.
                if (task.getValue() <= 0 || !adItem.supports(1)) {
                    return false;
                }
                break;
            case 4:
                if (task.getValue() <= 0 || !adItem.supports(2)) {
                    return false;
                }
                break;
            default:
                return false;
        }
        int count = prefs.getInt(countKey(adType), 0);
        // The per-type limit is stored under the type number as a string; a missing key gives 0,
        // so that type is never shown. With {"3":2} and a stored count of 1, 1 < 2 allows it.
        int limit = config.optInt(String.valueOf(adType), 0);
        return count < limit;
    }

    private AdTask pickAd(AdItem adItem) {
        // "t" is in hours, so t=2 needs more than 7,200,000 ms since "lat".
        long limit = config.optInt("t") * DateUtils.HOUR_IN_MILLIS;
        if (System.currentTimeMillis() - prefs.getLong("lat", 0) <= limit) {
            return null;
        }
        int total = prefs.getInt("tc", 0);
        // A missing "n" gives 0, so total >= 0 always holds and nothing is picked.
        if (total >= config.optInt("n")) {
            return null;
        }
        JSONArray ads = adItem.getTaskArray();
        if (ads == null) {
            return null;
        }
        int size = ads.length();
        if (size == 0) {
            return null;
        }
        int day = TimeUtil.getToday();
        for (int i = 0; i < size; i++) {
            AdTask task = AdTask.parse(ads.optJSONObject(i));
            if (task != null && task.isActive(day)) {
                if (canShow(adItem, task)) {
                    // Counters are written only for the chosen task, so tasks that were skipped do
                    // not use up any quota.
                    recordShown(task, total);
                    return task;
                }

            }
        }
        return null;
    }

    private void recordShown(AdTask task, int total) {
        String actionKey = countKey(task.getType());
        int count = prefs.getInt(actionKey, 0);

        // The three writes share one editor, so "lat", "tc" and the per-type count are updated
        // together; total comes from the read in pickAd, plus one.
        prefs.edit().putLong("lat", System.currentTimeMillis())
                .putInt("tc", total + 1).putInt(actionKey, count + 1)
                .apply();
    }


}
