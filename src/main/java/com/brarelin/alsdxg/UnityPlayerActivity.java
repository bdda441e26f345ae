/*
 * Hosts the Unity player as the activity's content view and forwards lifecycle, focus,
 * configuration and input events to it. It also sets up analytics and a rewarded-video ad.
 * onCreate creates the player, configures UMConfigure and MobclickAgent, initialises ATSDK, builds
 * the ad object in init() and starts the first load. When Unity calls LoadHorizontalAD or
 * LoadVerticalAD, a ready ad is shown with per-user extra data; otherwise the call only starts a
 * load and shows nothing. Earning the reward sends PlayADOK to the TTAdHolder object, and closing
 * the ad starts the next preload.
 */
package com.brarelin.alsdxg;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends Activity
{

	/*******TopOn**start*******/

	private static String TAG = "UnityPlayerNativeActivity";

	/**
	 * Created in init() during onCreate, and the Load*AD and SetAdPlayerInfo methods dereference
	 * it, so they must not be called before onCreate has run.
	 */
	ATRewardVideoAd mRewardVideoAd;
	String m_toponAppID = "YOUR_TOPON_APP_ID";
	String m_toponAPPKey = "YOUR_TOPON_APP_KEY";
	String m_toponPlacementID = "YOUR_TOPON_PLACEMENT_ID";

	/**
	 * Shows the ad only if one is already loaded; otherwise it just starts a load, and the caller
	 * must call again once loading has finished to show anything. It behaves the same as
	 * LoadVerticalAD.
	 */
	public void     LoadHorizontalAD(String RewardName)
	{
		if(mRewardVideoAd.isAdReady()){
			SetAdPlayerInfo(RewardName);
			mRewardVideoAd.show(this);
		}else{
			mRewardVideoAd.load();
		}
	}

	public void     LoadVerticalAD(String RewardName)
	{

		if(mRewardVideoAd.isAdReady()){
			SetAdPlayerInfo(RewardName);
			mRewardVideoAd.show(this);
		}else{
			mRewardVideoAd.load();
		}
	}

	/**
	 * Sets the local extra just before each show in both Load methods: user_id carries the name
	 * passed in from Unity, and user_custom_data carries a fixed string.
	 */
	public void SetAdPlayerInfo(String RewardName){
		Map<String, Object> extra = new HashMap<>();
		extra.put("user_id", RewardName);
		extra.put("user_custom_data", "userdata");
		mRewardVideoAd.setLocalExtra(extra);
	}


	private void init() {
		mRewardVideoAd = new ATRewardVideoAd (this, m_toponPlacementID);
		// The callbacks only log, except two: close starts a preload of the next ad, and reward
		// notifies Unity.
		mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				Log.e(TAG, "onRewardedVideoAdLoaded");
			}

			@Override
			public void onRewardedVideoAdFailed(AdError adError) {
				Log.e(TAG, "onRewardedVideoAdFailed 完全 error:    " + adError.getFullErrorInfo());
			}

			@Override
			public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
				Log.e(TAG, "onRewardedVideoAdPlayStart:\n" + entity.toString());
			}

			@Override
			public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
				Log.e(TAG, "onRewardedVideoAdPlayEnd:\n" + entity.toString());
			}

			@Override
			public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
				Log.e(TAG, "onRewardedVideoAdPlayFailed error:" + adError.printStackTrace());
			}

			@Override
			public void onRewardedVideoAdClosed(ATAdInfo entity) {
				Log.e(TAG, "onRewardedVideoAdClosed:\n" + entity.toString());
				// Preloads the next ad so that a later Load*AD call finds it ready and shows it,
				// instead of only starting a load.
				mRewardVideoAd.load();
			}

			@Override
			public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
				Log.e(TAG, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
			}

			@Override
			public void onReward(ATAdInfo entity) {
				Log.e(TAG, "onReward:\n" + entity.toString());
				// Unity is told "PlayADOK" only once the reward is earned, not when play starts.
				mUnityPlayer.UnitySendMessage("TTAdHolder","PlayADOK","");
			}
		});
	}
	/*******TopOn**end*******/

	private TTAdNative mTTAdNative;
	private TTRewardVideoAd mttRewardVideoAd;
	private boolean    mHasShowDownloadActive = false;
	private String     mUserName = "";

	/**
	 * Created in onCreate and set as the content view; every lifecycle and input override below
	 * forwards to it.
	 */
	protected UnityPlayer mUnityPlayer;

	// Setup activity layout
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		// The player setting hide_status_bar, which defaults to true when absent, decides whether
		// the window is made fullscreen.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		UMConfigure.setLogEnabled(true);// 设置组件化的Log开关
		UMConfigure.setEncryptEnabled(true);// 友盟SDK log加密
		// 1000*30 is 30 000 ms, that is 30 seconds.
		MobclickAgent.setSessionContinueMillis(1000*30);//设置应用在后台多久之后重新启动计算为一次新的session

		ATSDK.setNetworkLogDebug(true);
		// The order is: initialise the SDK with the app ID and key, build the ad object with its
		// listener in init(), then start the first preload.
		ATSDK.init(getApplicationContext(), m_toponAppID, m_toponAPPKey);
		init();
		mRewardVideoAd.load();
		ATSDK.setNetworkLogDebug(true);

	}

	@Override protected void onDestroy ()
	{
		// Shuts the player down before the activity's own destruction runs.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE key events go straight to the player; all others take the normal
		// dispatch path, which reaches the onKeyDown and onKeyUp overrides below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Each override returns the player's result, so the player decides whether the event counts as
	 * handled.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event){ return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event) 	   { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event) {return mUnityPlayer.injectEvent(event); }

	void PlayToast(String Cont)
	{
		// Shows a short toast centred on the screen with no offset.
		Toast toast = Toast.makeText(UnityPlayerActivity.this, Cont, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
