/*
 * Checks that UnityPlayerNativeActivity is declared in the manifest and that Robolectric can build
 * it up to a window attached to its decor view. A custom shadow replaces NativeActivity.onCreate
 * so that only Activity's own onCreate runs.
 */
package com.brarelin.alsdxg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The Config annotation applies the shadow to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnityPlayerNativeActivityTest.ShadowNativeActivity.class)
public class UnityPlayerNativeActivityTest {
    /** Robolectric has no NativeActivity shadow: its onCreate would load native code, so only Activity's runs. */
    @Implements(NativeActivity.class)
    public static class ShadowNativeActivity extends ShadowActivity {
        @RealObject private Activity nativeActivity;

        @Implementation
        protected void onCreate(Bundle savedInstanceState) {
            // The reflector with @Direct calls Activity's own onCreate, skipping both this shadow
            // and NativeActivity's override.
            reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
        }

        @ForType(Activity.class)
        interface ActivityReflector {
            @Direct
            void onCreate(Bundle savedInstanceState);
        }
    }

    @Test
    public void declaredAndLaunchesAsNativeActivity() throws PackageManager.NameNotFoundException {
        // getActivityInfo throws NameNotFoundException when the manifest doesn't declare the
        // activity, which fails the test.
        RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), UnityPlayerNativeActivity.class), 0);
        NativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        assertTrue(activity instanceof UnityPlayerNativeActivity);
        assertTrue(activity.getWindow().getDecorView().isAttachedToWindow());
    }
}
