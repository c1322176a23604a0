// Part of the stand-in for the in-app billing helper (see IabHelper): one owned item.
package com.dalberel.pyschrometriccalc.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        // The real Purchase prints its item type and original JSON.
        return "Purchase: " + sku;
    }
}
