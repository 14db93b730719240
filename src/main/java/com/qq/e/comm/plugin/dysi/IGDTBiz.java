/*
 * Host-side listener the view calls; the tests see each call arrive on the thread that raised the
 * matching event or notification, in order.
 */
package com.qq.e.comm.plugin.dysi;

/**
 * Implemented by the program that loads the plugin and handed in with SdkContext.setBiz.
 */
public interface IGDTBiz {
    void onPageLoadStart(String url);

    void onPageLoadEnd(String result);

    void onVideoLandingPageClicked();

    void onDialogShow();

    void onDialogDismiss();

    void onLandingPageOpen();

    void onLandingPageClose();

    void onApkStatusChanged(int status);

    void onApkProgressChanged(int progress);

    void onReward(int reward);
}
