// Stand-in for Google Play Billing's client: always connects, offers the catalogue in /billing-catalogue.json, never takes payment; purchases exist only when a test adds them to testPurchases.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

class BillingResult(val responseCode: Int, val debugMessage: String = "")

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?)
}

interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, list: List<ProductDetails>)
}

interface QueryPurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: List<Purchase>)
}

interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class BillingClient private constructor(private val purchasesListener: PurchasesUpdatedListener) {
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    var isReady = false
        private set

    private fun result(ok: Boolean = true) =
        BillingResult(if (!isReady) BillingResponseCode.SERVICE_DISCONNECTED else if (ok) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED)

    fun startConnection(listener: BillingClientStateListener) {
        main.post {
            isReady = true
            listener.onBillingSetupFinished(result())
        }
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val found = ProductDetails.catalogue.filter { d -> params.productList.any { it.productId == d.productId && it.productType == d.productType } }
        val result = result()
        main.post { listener.onProductDetailsResponse(result, if (result.responseCode == BillingResponseCode.OK) found else emptyList()) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: QueryPurchasesResponseListener) {
        val found = testPurchases.filter { p -> ProductDetails.catalogue.any { it.productId in p.products && it.productType == params.productType } }
        val result = result()
        main.post { listener.onQueryPurchasesResponse(result, if (result.responseCode == BillingResponseCode.OK) found else emptyList()) }
    }

    /** A flow for a known offer opens and ends unpaid: the listener always hears USER_CANCELED. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val known = params.productDetailsParamsList.isNotEmpty() && params.productDetailsParamsList.all { p ->
            p.productDetails.subscriptionOfferDetails.orEmpty().any { it.offerToken == p.offerToken }
        }
        val result = if (isReady && !known) BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Unknown product or offer") else result()
        if (result.responseCode == BillingResponseCode.OK) {
            main.post { purchasesListener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "No payment taken"), null) }
        }
        return result
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = if (isReady) testPurchases.find { it.purchaseToken == params.purchaseToken } else null
        purchase?.isAcknowledged = true
        val result = result(purchase != null)
        main.post { listener.onAcknowledgePurchaseResponse(result) }
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        /**
         * Does nothing in this stub, and build() does not check for it, unlike Play Billing, whose
         * build() throws when enablePendingPurchases was never called.
         */
        fun enablePendingPurchases() = this

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(requireNotNull(listener) { "Please provide a valid listener for purchases updates." })
    }

    object BillingResponseCode {
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val DEVELOPER_ERROR = 5
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val SUBS = "subs"
    }

    companion object {
        /** Purchases the store knows of; empty unless a test adds one. */
        @JvmField
        val testPurchases: MutableList<Purchase> = CopyOnWriteArrayList()

        /**
         * The context is ignored here, unlike Play Billing, which uses it to bind to the Play
         * Store's billing service.
         */
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
