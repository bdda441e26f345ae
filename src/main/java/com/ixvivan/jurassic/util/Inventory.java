package com.ixvivan.jurassic.util;

import java.util.List;

/** The products the user owns, as Play's getPurchases lists them. */
public class Inventory {
    List<String> mSkus;

    public boolean hasPurchase(String sku) { return mSkus.contains(sku); }
}
