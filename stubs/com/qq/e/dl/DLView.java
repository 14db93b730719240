/*
 * Stand-in for the dynamic-layout rendering engine, which is not part of this plugin: a rendered
 * template. The engine's timer and progress widgets register their handlers here; with this
 * stand-in the host hands them in.
 */
package com.qq.e.dl;

import android.view.View;

public class DLView {
    private final View view;
    private DLTimerHandler timerHandler;
    private DLProgressHandler progressHandler;

    public DLView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public DLTimerHandler getTimerHandler() {
        return timerHandler;
    }

    public void setTimerHandler(DLTimerHandler timerHandler) {
        this.timerHandler = timerHandler;
    }

    public DLProgressHandler getProgressHandler() {
        return progressHandler;
    }

    public void setProgressHandler(DLProgressHandler progressHandler) {
        this.progressHandler = progressHandler;
    }
}
