/*
 * Runs DynamicLandingView inside a Robolectric Activity with one recording proxy for every host
 * interface, and checks the ordered list of calls it saw. Each view gets a new trace id because
 * CallbackHub entries and landing states are static and keyed by it, and view() also resets
 * FrequencyCap and installs the proxy as the biz.
 */
package com.qq.e.comm.plugin.dynamiclayout;

import static com.qq.e.comm.plugin.frequency.FrequencyCapTest.configure;
import static com.qq.e.comm.plugin.frequency.FrequencyCapTest.drain;
import static com.qq.e.comm.plugin.frequency.FrequencyCapTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qq.e.comm.plugin.callback.biz.ARCallback;
import com.qq.e.comm.plugin.callback.biz.ApkCallback;
import com.qq.e.comm.plugin.callback.biz.DialogStateCallback;
import com.qq.e.comm.plugin.callback.biz.LPCallback;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.dysi.IGDTBiz;
import com.qq.e.comm.plugin.hub.CallbackHub;
import com.qq.e.comm.plugin.model.AdItem;
import com.qq.e.comm.plugin.model.AdTask;
import com.qq.e.dl.DLProgressHandler;
import com.qq.e.dl.DLTimerHandler;
import com.qq.e.dl.module.inflater.DLInflater;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicLandingViewTest {
    private static int views;
    /**
     * Each proxy call adds its method name, then a space and the first argument, an AdTask written
     * as its type: handleTask 2 means a type 2 task.
     */
    private final List<String> calls = new ArrayList<>();
    /** The host's biz, template interaction and timer and progress widgets, recording each call. */
    private final TemplateInteraction host = (TemplateInteraction) Proxy.newProxyInstance(
            getClass().getClassLoader(),
            new Class<?>[] {IGDTBiz.class, TemplateInteraction.class, DLTimerHandler.class, DLProgressHandler.class},
            (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : " "
                    + (args[0] instanceof AdTask ? ((AdTask) args[0]).getType() : args[0]))));
    /**
     * Trace id of the newest view, used to fetch its callbacks from CallbackHub.
     */
    private String id;

    /** A new view for an ad with its own trace id and these fields, shown in an Activity. */
    private DynamicLandingView view(String fields) throws Exception {
        configure(1, "{\"t\":0,\"n\":5,\"2\":5,\"3\":5,\"4\":5}");
        SdkContext.getInstance().setBiz((IGDTBiz) host);
        id = "ad" + ++views;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdItem ad = new AdItem(new JSONObject("{\"traceid\":\"" + id + "\"" + fields + "}"));
        DynamicLandingView view = new DynamicLandingView(new DLInflater(activity), ad, false);
        // With the proxy as timer and progress handler, a type 3 task's value shows up at
        // onTimeChange and a type 4 task's at onProgressChange.
        view.getDLView().setTimerHandler((DLTimerHandler) host);
        view.getDLView().setProgressHandler((DLProgressHandler) host);
        activity.setContentView(view.getDLView().getView());
        return view;
    }

    private static void idle() throws InterruptedException {
        // Runs pending main-looper work, then waits for everything already queued on ThreadUtil.
        shadowOf(Looper.getMainLooper()).idle();
        drain();
    }

    @Test
    public void rewardIsHeldUntilAttachThenHandled() throws Exception {
        DynamicLandingView view = view(",\"tasks\":[" + task(2, 0) + "]");
        idle();
        // Nothing reaches the host before onAttach even after both queues drain, so the picked
        // task is held, not dropped.
        assertTrue(calls.isEmpty());
        view.onAttach(host);
        // A second attach does not replay the task: handleTask 2 appears only once.
        view.onAttach(host);
        // support 3 sets both the timer (1) and progress (2) bits, so tasks 3 and 4 are not
        // skipped for a missing widget.
        view(",\"support\":3,\"tasks\":[" + task(3, 30) + "]").onAttach(host);
        idle();
        view(",\"support\":3,\"tasks\":[" + task(4, 40) + "]").onAttach(host);
        idle();
        // Each handleTask is followed by its effect: setRewarded true for type 2, the value 30 to
        // the timer and 40 to the progress handler.
        assertEquals(List.of("handleTask 2", "setRewarded true", "handleTask 3", "onTimeChange 30", "handleTask 4",
                "onProgressChange 40"), calls);
    }

    @Test
    public void dialogAndApkEventsReachTheBiz() throws Exception {
        view(",\"app\":{\"pkg_name\":\"pkg.one\"}");
        // Dialog callbacks are keyed by trace id, the download callback by the package name from
        // the ad's app object.
        DialogStateCallback dialog = CallbackHub.get(id, DialogStateCallback.class);
        dialog.onShow().emit(null);
        dialog.onDismiss().emit(null);
        ApkCallback apk = CallbackHub.get("pkg.one", ApkCallback.class);
        apk.onStatusUpdate().emit(4);
        apk.onProgressUpdate().emit(60);
        // No idle is needed, so the view forwards these to the biz on the emitting thread.
        assertEquals(List.of("onDialogShow", "onDialogDismiss", "onApkStatusChanged 4", "onApkProgressChanged 60"),
                calls);
    }

    @Test
    public void notificationsReachTheBiz() throws Exception {
        DynamicLandingView view = view("");
        view.notifyPageLoadStart("https://a.test");
        view.notifyPageLoadEnd(-2);
        view.notifyVideoLandingClicked();
        view.notifyReward(3);
        assertEquals(List.of("onPageLoadStart https://a.test", "onPageLoadEnd -2", "onVideoLandingPageClicked",
                "onReward 3"), calls);
    }

    @Test
    public void loadUrlDispatchesOnlyWhenTheLayoutAllows() throws Exception {
        DynamicLandingView closed = view(",\"template\":{}");
        closed.onAttach(host);
        // A template without load_url refuses the load and dispatches nothing, even with a host
        // attached.
        assertFalse(closed.loadUrl("https://a.test"));
        DynamicLandingView open = view(",\"template\":{\"load_url\":true}");
        open.onAttach(host);
        assertTrue(open.loadUrl("https://a.test"));
        // org.json escapes each slash with a backslash when it serializes the url.
        assertEquals(List.of("onAction {\"url\":\"https:\\/\\/a.test\"}"), calls);
    }

    @Test
    public void landingPageOpensAndCloses() throws Exception {
        DynamicLandingView view = view(",\"landing_url\":\"https://a.test\",\"template\":{\"load_url\":true}");
        view.onAttach(host);
        assertTrue(view.isLandingReady() && view.canShowLanding());
        // showLandingPage loads through loadUrl, so the url action comes before onLandingPageOpen.
        view.showLandingPage();
        assertEquals(1, view.getLandingState());
        assertFalse(view.canShowLanding());
        // Closing an open page gives state 2 and the close event.
        view.notifyAdClosed();
        assertEquals(2, view.getLandingState());
        assertEquals(List.of("onAction {\"url\":\"https:\\/\\/a.test\"}", "onLandingPageOpen", "onLandingPageClose"),
                calls);
        // An ad without landing_url is never ready.
        assertFalse(view("").isLandingReady());
    }

    @Test
    public void onDetachDropsLandingAndTaskCallbacks() throws Exception {
        DynamicLandingView view = view("");
        Object landing = CallbackHub.get(id, LPCallback.class);
        Object tasks = CallbackHub.get(id, ARCallback.class);
        view.onDetach();
        // onDetach removed both objects from CallbackHub, so get builds new ones.
        assertNotSame(landing, CallbackHub.get(id, LPCallback.class));
        assertNotSame(tasks, CallbackHub.get(id, ARCallback.class));
    }
}
