/*
 * Robolectric tests for the Main activity through its UnityPlayerActivity base. On creation the
 * UnityPlayer view must be the content root in a full-screen window with no title, the rewarded ad
 * must be loaded, DorvalorManager must be initialised, and a launcher shortcut must be broadcast
 * only once. Further tests follow rewarded-ad playback and reload, the forwarding of lifecycle and
 * input events to the player, and a toast helper, mostly by reading messages logged under the
 * "Unity" tag through ShadowLog.
 */
package com.brarelin.alsdxg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorvalor.plugin.core.manager.DorvalorManager;
import com.ixvivan.jurassic.Main;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Counts the INSTALL_SHORTCUT broadcasts the application has sent so far in this test.
     */
    private static long shortcuts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    @Test
    public void mainLaunchesUnityPlayerFullScreenWithAdsCoreAndShortcutOnce() {
        UnityPlayerActivity main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue(main.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(main.mRewardVideoAd.isAdReady());
        // DorvalorManager must hold the application context, not the activity.
        assertEquals(RuntimeEnvironment.getApplication(), DorvalorManager.getInstance().getContext());
        assertEquals(1, shortcuts());
        // The "ochef" preference records that the shortcut was made, which is why building a
        // second activity below sends none.
        assertTrue(main.getSharedPreferences("ochef", Context.MODE_PRIVATE).getBoolean("makeShortcut", false));

        Robolectric.buildActivity(Main.class).setup();
        assertEquals(1, shortcuts());
    }

    @Test
    public void rewardedAdPlaysWithUserIdPaysAfterRewardAndReloadsOnClose() {
        UnityPlayerActivity main = Robolectric.buildActivity(Main.class).setup().get();
        main.LoadHorizontalAD("Bob");
        // All log messages in order, so comparing indexes shows which came first.
        List<String> all = ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.toList());
        int reward = all.indexOf(all.stream().filter(m -> m.startsWith("onReward:")).findFirst().get());
        assertTrue(all.get(reward).contains("user_id=Bob"));
        // The reward callback must be logged before Unity is told the ad played.
        assertTrue(all.indexOf("TTAdHolder.PlayADOK()") > reward);
        // Playing the ad consumes it.
        assertFalse(main.mRewardVideoAd.isAdReady());

        main.LoadVerticalAD("Ann");
        // With no ad ready, the vertical call adds no second PlayADOK.
        assertEquals(1, logs("Unity").stream().filter("TTAdHolder.PlayADOK()"::equals).count());
        // Idling the main looper runs the reload queued when the ad closed, so an ad is ready
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mRewardVideoAd.isAdReady());
        main.LoadVerticalAD("Ann");
        assertEquals(2, logs("Unity").stream().filter("TTAdHolder.PlayADOK()"::equals).count());
    }

    @Test
    public void lifecycleAndInputReachUnityPlayer() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        long now = SystemClock.uptimeMillis();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // This KeyEvent constructor builds an ACTION_MULTIPLE event carrying the characters "ab".
        main.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        main.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(landscape);
        // Tearing the activity down should make the player log pause and then quit.
        controller.windowFocusChanged(false).pause().stop().destroy();
        List<String> unity = logs("Unity");
        // "configurationChanged 2" reflects ORIENTATION_LANDSCAPE, whose value is 2.
        for (String expected : new String[] {"resume", "injectEvent KeyEvent { action=ACTION_DOWN", "injectEvent KeyEvent { action=ACTION_UP",
                "injectEvent KeyEvent { action=ACTION_MULTIPLE", "injectEvent MotionEvent { action=ACTION_DOWN",
                "injectEvent MotionEvent { action=ACTION_HOVER_MOVE", "configurationChanged 2", "windowFocusChanged false", "pause", "quit"}) {
            // A prefix match is used because each logged message carries more detail than the
            // expected start.
            assertTrue(expected, unity.stream().anyMatch(m -> m.startsWith(expected)));
        }
    }

    @Test
    public void playToastShowsShortCentredToast() {
        UnityPlayerActivity main = Robolectric.buildActivity(Main.class).setup().get();
        main.PlayToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
