/*
 * Handles the result of the wrapper's subscription purchase query: on OK it emits the returned
 * list, which may be empty, into the wrapper's purchases flow, otherwise it logs the error; either
 * way it clears the loading flag that queryPurchases set.
 */
package io.leftclick.android

import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesResponseListener
import com.github.naixx.L

class BillingClientWrapperQueryListener(private val client: BillingClientWrapper) :
    QueryPurchasesResponseListener {
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchaseList: List<Purchase>
    ) {
        L.e(purchaseList)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchaseList.isNotEmpty()) {
                client._purchases.tryEmit(purchaseList)
            } else {
                client._purchases.tryEmit(emptyList())
            }
        } else {
            Log.e("BillingClient", billingResult.debugMessage)
        }
        // Runs after both branches, so a failed query still resets loading.
        client.loading.value = false
    }
}
