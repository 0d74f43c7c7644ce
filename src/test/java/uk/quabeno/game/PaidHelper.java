/*
 * A billing helper whose purchase flow and consume call answer their listeners at once with an OK
 * result, so each purchase completes and is consumed without a store.
 */
package uk.quabeno.game;

import android.app.Activity;

import uk.quabeno.game.billing.util.IabHelper;
import uk.quabeno.game.billing.util.IabResult;
import uk.quabeno.game.billing.util.Purchase;

/** A billing helper for tests alone: every purchase comes back paid and consumed. */
class PaidHelper extends IabHelper {

    PaidHelper(Activity activity) {
        super(activity, "");
    }

    @Override
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // The purchase is built from the requested sku and extra data, so the listener gets back
        // what it asked for.
        listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Paid"), new Purchase(sku, extraData));
    }

    @Override
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // The purchase reported as consumed is the one that was passed in.
        listener.onConsumeFinished(purchase, new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Consumed"));
    }
}
