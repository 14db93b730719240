/*
 * Copies four numbers out of the JSON once, at parse time, each 0 when missing.
 */
package com.qq.e.comm.plugin.model;

import org.json.JSONObject;

/**
 * A reward task of an ad, active from "start" to "end" (yyyyMMdd, both included).
 */
public class AdTask {
    private final int type;
    private final int value;
    private final int start;
    private final int end;

    private AdTask(JSONObject json) {
        type = json.optInt("type");
        value = json.optInt("value");
        start = json.optInt("start");
        end = json.optInt("end");
    }

    public static AdTask parse(JSONObject json) {
        return json == null ? null : new AdTask(json);
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public boolean isActive(int day) {
        // A yyyyMMdd int orders like the calendar, so plain comparison works; a task lacking both
        // bounds spans 0 to 0 and is never active on a real day.
        return start <= day && day <= end;
    }
}
