/*
 * Process-wide holder shared by all callers. init must run before getSettings, which dereferences
 * the context and would otherwise throw NullPointerException, and getBiz returns null until setBiz
 * is called. Both fields are volatile, so a value set on one thread is visible to reads on
 * another.
 */
package com.qq.e.comm.plugin.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.e.comm.plugin.dysi.IGDTBiz;

/**
 * Singleton holding the application context, the SDK settings and the host's IGDTBiz.
 */
public class SdkContext {
    private static final SdkContext instance = new SdkContext();
    private volatile Context appContext;
    private volatile IGDTBiz biz;

    public static SdkContext getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, not the one passed in, so an Activity passed here is not
        // held after it ends.
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public SharedPreferences getSettings() {
        return appContext.getSharedPreferences("com.qq.e.settings", Context.MODE_PRIVATE);
    }

    public IGDTBiz getBiz() {
        return biz;
    }

    public void setBiz(IGDTBiz biz) {
        this.biz = biz;
    }
}
