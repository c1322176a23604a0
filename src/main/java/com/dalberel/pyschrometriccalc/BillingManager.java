/*
 * Wraps IabHelper to check and buy one in-app item, "remove_ads.001", for a host activity. The
 * caller sets both listeners and then calls startSetup. Once setup succeeds, the inventory is
 * queried, adsRemoved is set from it and adsRemovedListener is told. purchaseRemoveAds starts the
 * purchase flow, and its result only reaches purchaseListener if the activity's onActivityResult
 * passes it through handleActivityResult. Every callback checks helper for null, so after dispose
 * no further results are handled; errors are logged and shown as a dialog on the UI thread.
 */
package com.dalberel.pyschrometriccalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.dalberel.pyschrometriccalc.util.IabHelper;
import com.dalberel.pyschrometriccalc.util.IabResult;
import com.dalberel.pyschrometriccalc.util.Inventory;
import com.dalberel.pyschrometriccalc.util.Purchase;

public class BillingManager {

    private ErrorListener errorListener;
    private AdsRemovedListener adsRemovedListener;
    Activity activity;
    IabHelper helper;
    /**
     * Starts false, is set from the inventory at every setup, and is forced true after a verified
     * ad-removal purchase.
     */
    boolean adsRemoved = false;

    /**
     * Both listeners start null and the callbacks call them without a null check, so
     * setErrorListener and setAdsRemovedListener must be called before startSetup.
     */
    public BillingManager(Activity activity) {
        this.activity = activity;
        this.adsRemovedListener = null;
        this.errorListener = null;
    }

    public void startSetup() {
        Log.d("InAppBilling", "Creating IAB helper.");

        // Base64-encoded license public key of the app
        helper = new IabHelper(activity,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");


        // debug logging off
        helper.enableDebugLogging(false);

        Log.d("InAppBilling", "Starting setup.");

        // Setup is asynchronous; its callback chains straight into the inventory query, so no
        // other helper operation should be started until that has finished.
        helper.startSetup(new IabHelper.SetupFinishedListener() {
            public void onSetupFinished(IabResult result) {
                Log.d("InAppBilling", "Setup finished.");

                // On failure the error listener is told before the dialog is shown, and no
                // inventory query follows, so adsRemoved keeps its current value.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    errorListener.onError();
                    reportError("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (helper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("InAppBilling", "Setup successful. Querying inventory.");
                try {
                    // Results arrive in inventoryListener; if another helper operation is still
                    // running, the query throws, the error is only reported, and adsRemoved stays
                    // unchanged.
                    helper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    reportError("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    public void setAdsRemovedListener(AdsRemovedListener listener) {
        adsRemovedListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    // Listener that's called when the inventory query finishes
    IabHelper.QueryInventoryListener inventoryListener = new IabHelper.QueryInventoryListener() {
        // Runs after queryInventoryAsync and returns without notifying anyone if the helper was
        // disposed or the query failed.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("InAppBilling", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (helper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                reportError("Failed to query inventory: " + result);
                return;
            }

            Log.d("InAppBilling", "Query inventory was successful.");

            // Has the user bought ad removal?
            Purchase adPurchase = inventory.getPurchase("remove_ads.001");
            // The item counts only when the inventory holds a purchase for the SKU and
            // verifyPurchase accepts it; the listener is called in both outcomes, so it must read
            // adsRemoved to tell which.
            adsRemoved = (adPurchase != null && verifyPurchase(adPurchase));
            adsRemovedListener.onAdsRemoved();
            Log.d("InAppBilling", "User is " + (adsRemoved ? "REMOVED ADS" : "NOT REMOVED ADS"));

            Log.d("InAppBilling", "Initial inventory query finished; enabling main UI.");
        }
    };

    // User clicked the "Remove Ads" button.
    public void purchaseRemoveAds() {
        Log.d("InAppBilling", "Remove Ads button clicked.");


        // The flow is launched on the UI thread, so this method can be called from any thread;
        // 10001 is the request code the later activity result carries into handleActivityResult.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("InAppBilling", "Launching purchase flow for remove ads.");
                try {
                    helper.launchPurchaseFlow(activity, "remove_ads.001", 10001,
                            purchaseListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    reportError("Error launching purchase flow. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * Returns true when the helper consumed the result and also when the helper is already gone,
     * so the caller skips its own handling; false means the caller should process the result
     * itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        Log.d("InAppBilling", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (helper == null) {
            // if not set up, can't do processing
            return true;
        }


        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            return false;
        } else {
            Log.d("InAppBilling", "onActivityResult handled by IABUtil.");
            return true;
        }
    }


    // Callback for when a purchase is finished
    IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (helper == null)
                return;

            // A response of -1005 ends here silently, with no error dialog and no change to
            // adsRemoved.
            if (result.getResponse() == -1005) {
                return;
            }


            if (result.isFailure()) {
                reportError("Error purchasing: " + result);
            } else if (!verifyPurchase(purchase)) {
                reportError("Error purchasing. Authenticity verification failed.");
            } else {
                Log.d("InAppBilling", "Purchase successful.");

                // A successful purchase of any other SKU changes nothing.
                if (purchase.getSku().equals("remove_ads.001")) {
                    // bought ad removal
                    Log.d("InAppBilling", "Purchase is remove ads. Congratulating user.");
                    showAlert("Thank you for your support!");

                    // The flag is set before the listener runs so that the listener reads the new
                    // value.
                    markAdsRemoved();

                    adsRemovedListener.onAdsRemoved();
                }
            }
        }
    };

    // No signature verification is done; every purchase is accepted.
    boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();

        boolean verifySignature = true;

        return verifySignature;
    }

    private void markAdsRemoved() {
        adsRemoved = true;
    }

    /**
     * The callbacks test helper for null, so setting it to null makes late results be ignored; a
     * second call does nothing.
     */
    public void dispose() {
        Log.d("InAppBilling", "Destroying helper.");
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }


    /**
     * Errors go to the log and to a dialog only; errorListener is not called from here.
     */
    void reportError(String message) {
        Log.e("InAppBilling", "**** PsychrometricCalculator Error: " + message);
        showAlert("Error: " + message);
    }

    /**
     * The dialog is built on the UI thread so that this can be called from any thread; it needs
     * the activity to still be showing.
     */
    void showAlert(final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                Log.d("InAppBilling", "Showing alert dialog: " + message);
                bld.create().show();
            }
        });
    }

    /**
     * Called only when billing setup fails.
     */
    public interface ErrorListener {
        public void onError();
    }

    /**
     * Called after each successful inventory query and after a verified ad-removal purchase;
     * adsRemoved holds the resulting state.
     */
    public interface AdsRemovedListener{
        public void onAdsRemoved();
    }
}
