/*
 * Hosts a dynamic-template landing page for one ad and relays hub events to the business interface
 * returned by getBiz(). Dialog and landing-page events are keyed by the ad's trace id, and APK
 * events by the app's package name. Construction also asks FrequencyCap for a task, which comes
 * back on the ARCallback hub and goes to the reward controller. Because that controller may not
 * exist yet, the task is held in pendingReward until onAttach. The public notify and landing
 * methods only forward to getBiz() when it is non-null, or to LandingHelper.
 */
package com.qq.e.comm.plugin.dynamiclayout;

import android.text.TextUtils;

import com.qq.e.comm.plugin.callback.biz.ARCallback;
import com.qq.e.comm.plugin.callback.biz.ApkCallback;
import com.qq.e.comm.plugin.callback.biz.DialogStateCallback;
import com.qq.e.comm.plugin.callback.biz.LPCallback;
import com.qq.e.comm.plugin.dysi.IGDTBiz;
import com.qq.e.comm.plugin.frequency.FrequencyCap;
import com.qq.e.comm.plugin.hub.CallbackHub;
import com.qq.e.comm.plugin.hub.Subscriber;
import com.qq.e.comm.plugin.model.AdItem;
import com.qq.e.comm.plugin.model.AdTask;
import com.qq.e.comm.plugin.model.AppInfo;
import com.qq.e.dl.DLProgressHandler;
import com.qq.e.dl.DLTimerHandler;
import com.qq.e.dl.module.inflater.DLInflater;

/**
 * 动态化落地页视图类
 */
public class DynamicLandingView extends DynamicBaseView {
    // Task received before the reward controller is attached; dispatched in onAttach.
    private AdTask pendingReward;

    public DynamicLandingView(DLInflater dynamicInflater, AdItem adItem, boolean deferred) {
        super(dynamicInflater, adItem, adItem.getDynamicTemplate());
        // post defers obtainAd to a later pass of the view's message queue, so the ARCallback
        // subscription made below is already in place when a task is emitted.
        postLayoutTask();
        registerDialogCallbacks(adItem);
        registerLandingCallbacks(adItem);
        registerApkCallbacks(adItem);
        registerAdCallbacks();
    }

    private void postLayoutTask() {
        dlContainer.getView().post(new Runnable() {
            @Override
            public void run() {
                // The returned task is ignored here; it arrives through the ARCallback subscriber
                // instead.
                FrequencyCap.getInstance().obtainAd(adItem);
            }
        });
    }

    private void registerAdCallbacks() {
        // Only one task is buffered: a second task arriving before a controller exists overwrites
        // the first.
        CallbackHub.get(adItem.getTraceId(), ARCallback.class).onAction().subscribe(new Subscriber<AdTask>(this) {
            @Override
            public void onEvent(AdTask task) {
                if (rewardController == null) {
                    pendingReward = task;
                } else {
                    dispatchReward(task);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops this ad's landing and reward hub entries by trace id; dialog and APK subscriptions
        // are not removed here.
        CallbackHub.remove(adItem.getTraceId(), LPCallback.class);
        CallbackHub.remove(adItem.getTraceId(), ARCallback.class);
    }

    public void notifyPageLoadStart(String url) {
        IGDTBiz dysi = getBiz();
        if (dysi == null) {
            return;
        }
        dysi.onPageLoadStart(url);
    }

    public boolean loadUrl(String url) {
        // Returns true only when layoutConfig allows it and the URL action has been dispatched.
        if (layoutConfig.canLoadUrl()) {
            dispatchAction(new ActionBuilder().setUrl(url).build());
            return true;
        }
        return false;
    }

    public boolean canShowLanding() {
        return LandingHelper.canShow(adItem);
    }

    public int getLandingState() {
        return LandingHelper.getState(adItem);
    }

    public boolean isLandingReady() {
        return LandingHelper.isReady(adItem);
    }

    public void notifyAdClosed() {
        LandingHelper.notifyClosed(this);
    }

    public void notifyVideoLandingClicked() {
        IGDTBiz dysi = getBiz();
        if (dysi == null) {
            return;
        }
        dysi.onVideoLandingPageClicked();
    }

    public void showLandingPage() {
        LandingHelper.show(this, adItem);
    }

    private void registerDialogCallbacks(AdItem ad) {
        if (ad == null) {
            return;
        }
        // Registered even when getBiz() is null, because each event looks up the biz again when it
        // fires.
        DialogStateCallback dscb = CallbackHub.get(ad.getTraceId(), DialogStateCallback.class);
        dscb.onShow().subscribe(new Subscriber<Void>(this) {
            @Override
            public void onEvent(Void data) {
                IGDTBiz dysi = getBiz();
                if (dysi != null) {
                    dysi.onDialogShow();
                }
            }
        });
        dscb.onDismiss().subscribe(new Subscriber<Void>(this) {
            @Override
            public void onEvent(Void data) {
                IGDTBiz dysi = getBiz();
                if (dysi != null) {
                    dysi.onDialogDismiss();
                }
            }
        });
    }

    @Override
    public void onAttach(TemplateInteraction ti) {
        super.onAttach(ti);
        // super.onAttach may still leave rewardController null, in which case the task stays
        // pending for a later attach.
        if (this.pendingReward != null && rewardController != null) {
            dispatchReward(this.pendingReward);
            this.pendingReward = null;
        }
    }

    private void registerLandingCallbacks(AdItem ad) {
        // getBiz() is checked once, at construction; if it is null then, no landing callbacks are
        // ever subscribed for this view.
        if (ad == null || getBiz() == null) {
            return;
        }
        LPCallback lpcb = CallbackHub.get(ad.getTraceId(), LPCallback.class);
        lpcb.onOpen().subscribe(new Subscriber<Void>(this) {
            @Override
            public void onEvent(Void data) {
                IGDTBiz dysi = getBiz();
                if (dysi != null) {
                    dysi.onLandingPageOpen();
                }
            }
        });
        lpcb.onClose().subscribe(new Subscriber<Void>(this) {
            @Override
            public void onEvent(Void data) {
                IGDTBiz dysi = getBiz();
                if (dysi != null) {
                    dysi.onLandingPageClose();
                }
            }
        });

    }

    /**
     * Requires rewardController to be non-null. Every task first goes through handleTask, and then
     * types 2 to 4 also get extra handling; e.g. type 4 with value 40 calls onProgressChange(40),
     * while type 7 gets handleTask only.
     */
    private void dispatchReward(AdTask rwd) {
        rewardController.handleTask(rwd);
        switch (rwd.getType()) {
            case 2:
                rewardController.setRewarded(true);
                return;
            case 3:
                DLTimerHandler timerHandler = getDLView().getTimerHandler();
                if (timerHandler != null) {
                    timerHandler.onTimeChange(rwd.getValue());
                }
                return;
            case 4:
                DLProgressHandler progressHandler = getDLView().getProgressHandler();
                if (progressHandler != null) {
                    progressHandler.onProgressChange(rwd.getValue());
                }
                return;
            default:
                return;
        }

    }

    public void notifyPageLoadEnd(int loadResult) {
        IGDTBiz dysi = getBiz();
        if (dysi == null) {
            return;
        }
        // The int result is passed as text, so 0 becomes "0".
        dysi.onPageLoadEnd(String.valueOf(loadResult));
    }

    private void registerApkCallbacks(AdItem ad) {
        // Non-app ads, or a null biz at construction time, get no APK subscriptions.
        if (ad == null || !ad.isAppAd() || getBiz() == null) {
            return;
        }
        AppInfo appInfo = ad.getAppInfo();
        if (appInfo == null) {
            return;
        }
        String key = appInfo.getPackageName();
        // Keyed by package name rather than trace id; a null or empty name means nothing is
        // subscribed.
        if (!TextUtils.isEmpty(key)) {
            ApkCallback apkcb = CallbackHub.get(key, ApkCallback.class);
            apkcb.onStatusUpdate().subscribe(new Subscriber<Integer>(this) {
                @Override
                public void onEvent(Integer status) {
                    IGDTBiz dysi = getBiz();
                    if (dysi != null) {
                        dysi.onApkStatusChanged(status);
                    }
                }
            });
            apkcb.onProgressUpdate().subscribe(new Subscriber<Integer>(this) {
                @Override
                public void onEvent(Integer progress) {
                    IGDTBiz dysi = getBiz();
                    if (dysi != null) {
                        dysi.onApkProgressChanged(progress);
                    }
                }
            });
        }
    }

    public void notifyReward(int reward) {
        IGDTBiz dysi = getBiz();
        if (dysi == null) {
            return;
        }
        dysi.onReward(reward);
    }


}
