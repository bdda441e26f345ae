package com.ixvivan.jurassic.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase, read from Play's INAPP_PURCHASE_DATA JSON. */
public class Purchase {
    String mSku;

    public Purchase(String json) throws JSONException {
        mSku = new JSONObject(json).getString("productId");
    }

    public String getSku() { return mSku; }
}
