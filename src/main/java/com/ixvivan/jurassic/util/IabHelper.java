package com.ixvivan.jurassic.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Google Play In-app Billing v3 for one-time ("inapp") products. Purchases are not signature
 * checked: no licence key is configured.
 */
public class IabHelper {
    Context mContext;
    IInAppBillingService mService;
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** The key would verify purchase signatures; it is unused until one is configured. */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx;
    }

    /** Binds Play's billing service. Until it is bound and supports billing, calls fail. */
    public void startSetup() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        mContext.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A null binder means no billing service.
                IInAppBillingService s = IInAppBillingService.Stub.asInterface(binder);
                try {
                    if (s != null && s.isBillingSupported(3, mContext.getPackageName(), "inapp") == 0)
                        mService = s;
                } catch (RemoteException e) {
                }
            }

            // A dead service's calls throw, and that is reported as a failure.
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public Inventory queryInventory() throws IabException {
        if (mService == null)
            throw new IabException(3, "Billing unavailable");
        try {
            Bundle b = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
            int r = b.getInt("RESPONSE_CODE");
            if (r != 0)
                throw new IabException(r, "Error refreshing inventory");
            Inventory inv = new Inventory();
            inv.mSkus = b.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            return inv;
        } catch (RemoteException e) {
            throw new IabException(-1001, "Remote exception", e);
        }
    }

    /** Queries off the main thread; the listener gets the result on the main thread. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Runnable done;
            try {
                Inventory inv = queryInventory();
                done = () -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed"), inv);
            } catch (IabException e) {
                done = () -> listener.onQueryInventoryFinished(e.getResult(), null);
            }
            main.post(done);
        }).start();
    }

    /** Starts Play's buy screen; its result must be passed to handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String payload) {
        IabResult fail;
        try {
            Bundle b = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", payload);
            int r = b.getInt("RESPONSE_CODE");
            if (r == 0) {
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                PendingIntent pi = b.getParcelable("BUY_INTENT");
                act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            fail = new IabResult(r, "Unable to buy item");
        } catch (RemoteException | IntentSender.SendIntentException e) {
            mPurchaseListener = null;
            fail = new IabResult(-1004, "Failed to start purchase: " + e);
        }
        listener.onIabPurchaseFinished(fail, null);
    }

    /** Returns false if the result is not the purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener l = mPurchaseListener;
        if (requestCode != mRequestCode || l == null)
            return false;
        mPurchaseListener = null;
        Intent d = data == null ? new Intent() : data;
        int r = d.getIntExtra("RESPONSE_CODE", 0);
        String json = d.getStringExtra("INAPP_PURCHASE_DATA");
        Purchase p = null;
        try {
            if (resultCode == Activity.RESULT_OK && r == 0 && json != null)
                p = new Purchase(json);
        } catch (JSONException e) {
            r = -1002;
        }
        // 1 is Play's "user cancelled".
        l.onIabPurchaseFinished(p != null ? new IabResult(0, "Purchased")
                : new IabResult(r == 0 ? 1 : r, "Purchase not completed"), p);
        return true;
    }
}
