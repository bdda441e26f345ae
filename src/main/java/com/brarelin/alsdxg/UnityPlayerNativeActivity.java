/*
 * Declares a NativeActivity subclass that adds no behaviour.
 */
package com.brarelin.alsdxg;

import android.app.NativeActivity;

public class UnityPlayerNativeActivity extends NativeActivity {
}
