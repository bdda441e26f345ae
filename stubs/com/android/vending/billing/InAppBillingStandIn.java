// Stand-in for Google Play's billing service (not rebuilt). It answers unpaid: nothing is owned
// and every buy ends with RESPONSE_CODE 1 (user cancelled). Only setPaid(true), a test's call,
// makes buys succeed and the sku owned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final ArrayList<String> owned = new ArrayList<>();
    private boolean paid;
    private int buys;

    public InAppBillingStandIn(Context context) {
        this.context = context;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
        Bundle b = new Bundle();
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
        return b;
    }

    // The buy screen's Intent carries the request and the result it would hand back. A paid buy
    // owns the sku at once.
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Intent screen = new Intent().putExtra("developerPayload", developerPayload);
        if (paid) {
            owned.add(sku);
            screen.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":" + JSONObject.quote(sku)
                    + ",\"developerPayload\":" + JSONObject.quote(developerPayload) + "}");
        } else {
            screen.putExtra("RESPONSE_CODE", 1);
        }
        Bundle b = new Bundle();
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, buys++, screen, 0));
        return b;
    }
}
