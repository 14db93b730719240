/*
 * Stand-in for the dynamic-layout rendering engine: a template's timer widget.
 */
package com.qq.e.dl;

public interface DLTimerHandler {
    void onTimeChange(int value);
}
