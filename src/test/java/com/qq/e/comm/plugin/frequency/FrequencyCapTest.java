/*
 * Drives FrequencyCap.obtainAd against Robolectric's SharedPreferences. configure writes acrale
 * and acr_cfg to the SDK settings, resets FrequencyCap and clears the com.qq.e.elurda counters;
 * each test then presets counters such as tc, a_2, lat and mt to steer which task, if any, comes
 * back.
 */
package com.qq.e.comm.plugin.frequency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import com.qq.e.comm.plugin.callback.biz.ARCallback;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.hub.CallbackHub;
import com.qq.e.comm.plugin.hub.Subscriber;
import com.qq.e.comm.plugin.model.AdItem;
import com.qq.e.comm.plugin.model.AdTask;
import com.qq.e.comm.plugin.util.ThreadUtil;
import com.qq.e.comm.plugin.util.TimeUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapTest {
    private SharedPreferences prefs;

    /** Writes the settings and starts a new FrequencyCap on empty counters. */
    public static SharedPreferences configure(int acrale, String cfg) throws Exception {
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication());
        SdkContext.getInstance().getSettings().edit().putInt("acrale", acrale).putString("acr_cfg", cfg).commit();
        Field instance = FrequencyCap.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static instance makes the next getInstance build a new FrequencyCap
        // instead of reusing an earlier one.
        instance.set(null, null);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.qq.e.elurda", 0);
        prefs.edit().clear().commit();
        return prefs;
    }

    public static String task(int type, int value) {
        int day = TimeUtil.getToday();
        // start and end both equal today, so the task is active only today.
        return "{\"type\":" + type + ",\"value\":" + value + ",\"start\":" + day + ",\"end\":" + day + "}";
    }

    /** Waits for what ThreadUtil runs before now. */
    public static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtil.runAsync(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    private static AdTask obtain(int support, String tasks) throws Exception {
        String ad = "{\"traceid\":\"cap\",\"support\":" + support + ",\"tasks\":[" + tasks + "]}";
        return FrequencyCap.getInstance().obtainAd(new AdItem(new JSONObject(ad)));
    }

    @Before
    public void setUp() throws Exception {
        prefs = configure(1, "{\"t\":1,\"n\":2,\"2\":1,\"3\":5,\"4\":5}");
    }

    @Test
    public void obtainAdRecordsAndEmitsTheFirstActiveTaskThatPasses() throws Exception {
        List<AdTask> emitted = new ArrayList<>();
        CallbackHub.get("cap", ARCallback.class).onAction().subscribe(new Subscriber<AdTask>(this) {
            @Override
            public void onEvent(AdTask task) {
                emitted.add(task);
            }
        });
        // The first task ended on day 1 and is inactive, task(2, 2) is taken and task(2, 3) is
        // never reached.
        AdTask task = obtain(0, "{\"type\":2,\"value\":1,\"start\":0,\"end\":1}," + task(2, 2) + "," + task(2, 3));
        assertEquals(2, task.getValue());
        // The emit is checked only after drain, since it can run on the ThreadUtil worker.
        drain();
        assertEquals(List.of(task), emitted);
        assertEquals(1, prefs.getInt("tc", 0));
        assertEquals(1, prefs.getInt("a_2", 0));
        // One pick raised tc and a_2 by one and stored the current time in ms as lat.
        assertEquals(System.currentTimeMillis(), prefs.getLong("lat", 0), 5000);
    }

    @Test
    public void gapAndDailyTotalBlockUntilTheyAllow() throws Exception {
        // With setUp's settings a last pick 50 minutes ago still blocks and 70 minutes ago does
        // not; then tc at 2 blocks while tc at 1 lets one more through.
        prefs.edit().putLong("lat", System.currentTimeMillis() - 50 * 60 * 1000).commit();
        assertNull(obtain(0, task(2, 1)));
        prefs.edit().putLong("lat", System.currentTimeMillis() - 70 * 60 * 1000).putInt("tc", 2).commit();
        assertNull(obtain(0, task(2, 1)));
        prefs.edit().putInt("tc", 1).commit();
        assertEquals(1, obtain(0, task(2, 1)).getValue());
    }

    @Test
    public void typeLimitValueAndSupportSkipTasks() throws Exception {
        // Creating the instance before presetting a_2 keeps anything it does at creation from
        // touching the preset.
        FrequencyCap.getInstance();
        prefs.edit().putInt("a_2", 1).commit();
        // Expected 6: type 1 is passed over, type 2 has reached its count, task(3, 0) has value 0
        // and type 4 needs the progress bit that support 1 lacks.
        assertEquals(6, obtain(1, task(1, 1) + "," + task(2, 2) + "," + task(3, 0) + "," + task(4, 4) + ","
                + task(3, 6)).getValue());
        // The pick above set lat, which would otherwise block the next obtain.
        prefs.edit().putLong("lat", 0).commit();
        // With support 2, task(4, 0) fails on value and task(3, 5) lacks the timer bit, leaving 7.
        assertEquals(7, obtain(2, task(4, 0) + "," + task(3, 5) + "," + task(4, 7)).getValue());
    }

    @Test
    public void disabledOrBadConfigGivesNull() throws Exception {
        for (String cfg : new String[] {"", "{\"t\":0,"}) {
            // Neither of these cfg values lets a task through.
            configure(1, cfg);
            assertNull(obtain(0, task(2, 1)));
        }
        // acrale 0 gives null even with a complete cfg.
        configure(0, "{\"t\":0,\"n\":2,\"2\":1}");
        assertNull(obtain(0, task(2, 1)));
    }

    @Test
    public void newDayClearsCountsButKeepsLastShowTime() throws Exception {
        // mt at yesterday's midnight makes getInstance treat the stored counts as another day's.
        prefs.edit().putLong("mt", TimeUtil.getDayStart(-1)).putLong("lat", 5).putInt("tc", 2).putInt("a_2", 1)
                .commit();
        FrequencyCap.getInstance();
        // Reading the -1 default shows the keys were removed, not set to 0.
        assertEquals(-1, prefs.getInt("tc", -1));
        assertEquals(-1, prefs.getInt("a_2", -1));
        assertEquals(5, prefs.getLong("lat", 0));
        // lat survives, but 5 ms after the epoch is long past, so the pick succeeds.
        assertEquals(1, obtain(0, task(2, 1)).getValue());
    }
}
