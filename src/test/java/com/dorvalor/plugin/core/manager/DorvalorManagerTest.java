/*
 * Robolectric tests for DorvalorManager's daily count, receiver registration, config loading and
 * cache clearing. setUp wipes the "dorvalor" preferences, the registered receivers, the singleton
 * field, DynamicConfig.data and ConditionManager so each case starts fresh. start calls setUp
 * again, so one test can try several starting states in turn. drain flushes TaskExecutor work and
 * main-looper posts before each check.
 */
package com.dorvalor.plugin.core.manager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import com.dorvalor.plugin.core.ConditionManager;
import com.dorvalor.plugin.core.util.ActionUtil;
import com.dorvalor.plugin.core.util.DynamicConfig;
import com.dorvalor.plugin.core.util.thread.TaskExecutor;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DorvalorManagerTest {
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private Application app;
    private SharedPreferences sp;
    private DorvalorManager m;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("dorvalor", 0);
        sp.edit().clear().commit();
        shadowOf(app).clearRegisteredReceivers();
        // The singleton field is cleared through reflection so that getInstance builds a new
        // manager.
        Field f = DorvalorManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DynamicConfig.data = null;
        ConditionManager.getInstance(app).reset();
        m = DorvalorManager.getInstance();
    }

    /** Runs queued background work and main-thread posts until both settle. */
    private void drain() throws Exception {
        // Each round queues a marker behind earlier background work, waits for it, then runs
        // main-thread posts, so work passed back and forth settles within three hops.
        for (int i = 0; i < 3; i++) {
            CountDownLatch l = new CountDownLatch(1);
            TaskExecutor.getInstance().execute(l::countDown);
            l.await();
            shadowOf(getMainLooper()).idle();
        }
    }

    private int init(String state) throws Exception {
        // commit writes synchronously, so init reads this state.
        sp.edit().putString("P_IL_O", state).commit();
        m.init(app);
        drain();
        return m.getDailyCount();
    }

    private int start(String state, String conds) throws Exception {
        setUp();
        init(state);
        // Builds a config with the single action "a1" and the given condition objects.
        m.setJsonConfig("{\"actions\":[\"a1\"],\"conditions\":[" + conds + "]}");
        m.loadConfig(app);
        drain();
        return m.getDailyCount();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void initRegistersReceiversInMainProcessOnly() throws Exception {
        // An empty state counts as a new day and starts the count at 1.
        assertEquals(1, init(""));
        assertEquals(today + "-1", sp.getString("P_IL_O", null));
        assertEquals(2, shadowOf(app).getRegisteredReceivers().size());

        setUp();
        // Giving this pid a process named like "pkg:x" makes ContextUtil treat it as a secondary
        // process.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new RunningAppProcessInfo(app.getPackageName() + ":x", Process.myPid(), null)));
        m.init(app);
        drain();
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        assertNull(sp.getString("P_IL_O", null));
    }

    @Test
    public void dailyStateRules() throws Exception {
        // Today's state keeps its count, an older date restarts at 1 and is rewritten, and a
        // non-numeric count also restarts at 1.
        assertEquals(5, init(today + "-5"));
        assertEquals(1, init("20000101-7"));
        assertEquals(today + "-1", sp.getString("P_IL_O", null));
        assertEquals(1, init(today + "-x"));
    }

    @Test
    public void loadConfigCachesRegistersStartsAndConditionsHoldBack() throws Exception {
        // init resets the old date's count to 1; since the date changed, maxDaily 1 and newDay
        // both hold at count 1, and starting adds one to reach 2.
        assertEquals(2, start("20000101-9", "{\"maxDaily\":1,\"newDay\":true}"));
        assertEquals(DynamicConfig.data.toString(), sp.getString("P_CE_PE", null));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("a1")));
        // Advancing the main looper by two minutes runs delayed work that raises the count to 3.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(3, m.getDailyCount());
        // Count 2 exceeds maxDaily 1, so starting adds nothing.
        assertEquals(2, start(today + "-2", "{\"maxDaily\":1}"));
        // On the same day newDay fails, so the count stays at 1.
        assertEquals(1, start(today + "-1", "{\"newDay\":true}"));
    }

    @Test
    public void broadcastCountsWithinCap() throws Exception {
        // Count 1 plus one on start gives 2.
        assertEquals(2, start(today + "-1", "{\"maxDaily\":3}"));
        for (int i = 0; i < 3; i++) {
            send("a1");
        }
        // The first two broadcasts pass at counts 2 and 3; the third sees 4, which exceeds 3, and
        // is held back, leaving 4.
        assertEquals(4, m.getDailyCount());
        assertEquals(today + "-4", sp.getString("P_IL_O", null));
    }

    @Test
    public void packageBroadcastLoadsNewConfig() throws Exception {
        start(today + "-1", "");
        m.setJsonConfig("{\"actions\":[\"b2\"]}");
        String pkg = app.getPackageName();
        // The test sends the action ActionUtil builds from the package name written twice.
        send(ActionUtil.buildAction(pkg + pkg));
        drain();
        assertEquals(DynamicConfig.data.toString(), sp.getString("P_CE_PE", null));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("b2")));
        // Reloading replaces the old action's receiver.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("a1")));
    }

    @Test
    public void clearCacheDropsOldFilesAndReloads() throws Exception {
        assertEquals(2, start(today + "-1", ""));
        File old = new File(app.getCacheDir(), "old");
        File young = new File(app.getCacheDir(), "young");
        old.createNewFile();
        young.createNewFile();
        // The times 1000 and 3000 sit on either side of the 2000 cutoff.
        old.setLastModified(1000);
        young.setLastModified(3000);
        // started is cleared so the reload after clearing can start the config again.
        m.started = false;
        m.clearCache("2000");
        drain();
        assertFalse(old.exists());
        assertTrue(young.exists());
        // P_CE_PE was emptied, so the same config loads and starts again.
        assertEquals(3, m.getDailyCount());
        // A non-numeric time clears every file.
        m.clearCache("x");
        drain();
        assertFalse(young.exists());
    }
}
