/*
 * Stand-in for the dynamic-layout rendering engine: a template's progress widget.
 */
package com.qq.e.dl;

public interface DLProgressHandler {
    void onProgressChange(int value);
}
