package com.ixvivan.jurassic;

import android.content.Intent;
import android.os.Bundle;

import com.brarelin.alsdxg.UnityPlayerActivity;
import com.dorvalor.plugin.core.manager.DorvalorManager;
import com.ixvivan.jurassic.util.IabHelper;

public class MainActivity extends UnityPlayerActivity {

	// Google Play licence key (Base64 RSA public key); purchases are not verified without it.
	String m_licenseKey = "YOUR_BASE64_PUBLIC_KEY";
	static final int RC_REQUEST = 10001;

	IabHelper m_Helper;
	// Set by Main before each inventory query.
	String m_szPID;
	static String m_szPayLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DorvalorManager.getInstance().init(this);
		m_Helper = new IabHelper(this, m_licenseKey);
		m_Helper.startSetup();
	}

	// Owned: bought. Otherwise the buy flow runs, and its end is reported.
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = (result, inv) -> {
		if (result.isFailure())
			fail(result.getMessage());
		else if (inv.hasPurchase(m_szPID))
			mUnityPlayer.UnitySendMessage("IAPHolder", "PurchaseOK", m_szPID);
		else
			m_Helper.launchPurchaseFlow(this, m_szPID, RC_REQUEST, (res, p) -> {
				if (res.isFailure())
					fail(res.getMessage());
				else
					mUnityPlayer.UnitySendMessage("IAPHolder", "PurchaseOK", p.getSku());
			}, m_szPayLoad);
	};

	void fail(String message) {
		mUnityPlayer.UnitySendMessage("IAPHolder", "PurchaseFail", message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!m_Helper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
}
