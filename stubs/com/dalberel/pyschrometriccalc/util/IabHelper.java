// Stand-in for the in-app billing helper, whose store service cannot be had here. It answers
// unpaid: setup succeeds, the inventory holds no purchase and every purchase flow fails. Only a
// test's own call to giveForTest makes an item owned. Like the store it answers after the call has
// returned, on the main thread, and not at all once disposed.
package com.dalberel.pyschrometriccalc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> ownedForTest = new HashSet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    /**
     * Both arguments are dropped. The real helper keeps the key to verify purchase signatures,
     * which this stub never does.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the given SKUs are owned, and buying one of them succeeds. None clears. */
    public static void giveForTest(String... skus) {
        ownedForTest.clear();
        for (String sku : skus) {
            ownedForTest.add(sku);
        }
    }

    /** The stand-in has nothing to log. */
    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final SetupFinishedListener listener) {
        answer(new Runnable() {
            public void run() {
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryListener listener)
            throws IabAsyncInProgressException {
        answer(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                for (String sku : ownedForTest) {
                    inventory.addPurchase(new Purchase(sku, ""));
                }
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final PurchaseFinishedListener listener, final String payload)
            throws IabAsyncInProgressException {
        // Never throws and never checks setup. The real helper throws IabAsyncInProgressException
        // while another call is running, and IllegalStateException before setup.
        answer(new Runnable() {
            public void run() {
                if (ownedForTest.contains(sku)) {
                    listener.onPurchaseFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                            new Purchase(sku, payload));
                } else {
                    listener.onPurchaseFinished(new IabResult(
                            BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing is not available"), null);
                }
            }
        });
    }

    /** No purchase screen is ever started, so no activity result belongs to the helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        // Later calls are still accepted, and their answers are dropped silently. The real helper
        // unbinds its service and throws IllegalStateException on any call after dispose.
        disposed = true;
    }

    private void answer(final Runnable callback) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!disposed) {
                    callback.run();
                }
            }
        });
    }

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
