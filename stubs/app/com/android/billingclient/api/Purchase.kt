// Stand-in for Google Play Billing's purchase record (built only by tests through BillingClient.testPurchases).
package com.android.billingclient.api

class Purchase(
    val products: List<String>,
    val purchaseToken: String,
    val purchaseState: Int = PurchaseState.PURCHASED,
    val isAutoRenewing: Boolean = true,
    isAcknowledged: Boolean = false,
) {
    @Volatile
    var isAcknowledged = isAcknowledged
        internal set

    override fun toString() = "Purchase(products=$products, token=$purchaseToken, state=$purchaseState, autoRenewing=$isAutoRenewing, acknowledged=$isAcknowledged)"

    /**
     * There is no UNSPECIFIED_STATE (0) here, unlike Play Billing.
     */
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
