package io.leftclick.android

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class BillingClientWrapperAcknowledgeListener(
    private val purchase: Purchase,
    private val wrapper: BillingClientWrapper
) : AcknowledgePurchaseResponseListener {
    /**
     * Listener for the Google Play Billing Library
     *
     * This listener is called when the purchase is acknowledged.
     *
     * @param billingResult The response from the Google Play Billing Library.
     *
     * If the status of purchase is not `STATE_PENDING` -> means user already completed the payment,
     * then we can set the status to true in order to show premium.
     * */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // A failed acknowledgement leaves the flag unchanged.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchaseState = purchase.purchaseState
            // Pending purchases are acknowledged but do not grant premium. Any other acknowledged
            // purchase sets the flag, and nothing shown resets it.
            if (purchaseState != Purchase.PurchaseState.PENDING) {
                wrapper._isNewPurchaseAcknowledged.value = true
            }
        }
        // TODO: Handle the error
    }
}
