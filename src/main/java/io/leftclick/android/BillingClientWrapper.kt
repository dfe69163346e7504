package io.leftclick.android

import android.content.Context
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import common.ContextExtensionsLambda
import common.RxExtensionsKt.main

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * This class is a wrapper for the BillingClient. It provides a single point of entry for
 * the BillingClient and its related classes.
 *
 * This class exposes a flow of products that can be purchased. The flow is exposed as a
 * StateFlow. The products are fetched from the Google Play console. The products are fetched
 * when the BillingClient is connected to the Google Play Billing service.
 */
@Suppress("unused", "UnusedVariable")
class BillingClientWrapper(context: AppCompatActivity) : PurchasesUpdatedListener,
    ProductDetailsResponseListener {

    /**
     * Held as a plain Context, the type BillingClient.newBuilder and ContextExtensionsLambda take.
     */
    private val context: Context = context
    /**
     * Keyed by productId. Replaced wholesale on each OK product details response and cleared when
     * that response is empty.
     */
    private val _productWithProductDetails =
        MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    val productWithProductDetails = _productWithProductDetails.asStateFlow()

    /**
     * Carries BillingResponseCode values. tryEmit never suspends here, and a collector that joins
     * late still gets the most recent retained code.
     */
    val errors = MutableSharedFlow<Int>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    /**
     * Replays the latest purchase list to new collectors. Both the purchase listener and the query
     * listener write to it.
     */
    internal val _purchases = MutableSharedFlow<List<Purchase>>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    val purchases = _purchases.asSharedFlow()
    val loading = MutableStateFlow(false)

    /**
     * IS NEW PURCHASE ACKNOWLEDGED
     *
     * This status shows if new purchase is acknowledged and allows the premium.
     * If false it means that we are waiting for the purchase to be acknowledged.
     * Status once set to true will not be changed.
     */
    internal val _isNewPurchaseAcknowledged = MutableStateFlow(false)
    val isNewPurchaseAcknowledged: StateFlow<Boolean> = _isNewPurchaseAcknowledged.asStateFlow()

    /**
     * setListener(this) routes every purchase result to onPurchasesUpdated.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    /**
     * Start the connection to the BillingClient
     * */
    fun startBillingConnection(billingConnectionState: MutableLiveData<Boolean>) {
        try {
            billingClient.startConnection(object : BillingClientStateListener {
                // Reconnects by calling startBillingConnection again with the same LiveData, so
                // the connected state is posted again once setup succeeds.
                override fun onBillingServiceDisconnected() {
                    Log.i("BillingClient", "Billing connection disconnected")
                    // Retry connection
                    startBillingConnection(billingConnectionState)
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {

                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready. You can query purchases here.
                        Log.d("BillingClient", "Billing response OK")
                        // Both queries go out before the state is posted. queryPurchases relies on
                        // isReady, which is true inside a successful setup callback.
                        queryPurchases()
                        queryProductDetails()
                        // postValue is used because this callback is not guaranteed to run on the
                        // main thread.
                        billingConnectionState.postValue(true)
                    } else {
                        // On a failed setup the connection state is left unposted and no retry is
                        // made.
                        Log.e("BillingClient", billingResult.debugMessage)
                    }
                }
            })
        } catch (e: Exception) {
            main.post(ContextExtensionsLambda(context))
        }
    }

    /**
     * Start the billing flow
     */
    fun launchBillingFlow(activity: PremiumActivity, params: BillingFlowParams) {
        // Not being ready only logs. The flow is still launched, and any result arrives in
        // onPurchasesUpdated.
        if (!billingClient.isReady) Log.e("BillingClient", "launchBillingFlow: BillingClient is not ready")
        billingClient.launchBillingFlow(activity, params)
    }

    /**
     * This function is called when the product list is fetched from the Google Play console.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, list: List<ProductDetails>) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.i("BillingClient", "onProductDetailsResponse: $responseCode $debugMessage")
        when (responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // SERVICE_DISCONNECTED is the only code forwarded to errors.
                errors.tryEmit(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            }

            BillingClient.BillingResponseCode.OK -> {
                // associateBy keeps the last entry when two details share a productId.
                _productWithProductDetails.value =
                    if (list.isEmpty()) {
                        Log.e(
                            "BillingClient", "onProductDetailsResponse: " +
                                    "Found null or empty ProductDetails. " +
                                    "Check to see if the Products you requested are correctly published" +
                                    " in the Google Play Console."
                        )
                        emptyMap()
                    } else
                        list.associateBy { it.productId }
            }

            else -> {
                // Other codes leave the previous product map in place.
                Log.i("BillingClient", "onProductDetailsResponse: $responseCode $debugMessage")
            }
        }

    }

    /**
     * This function is called when user completes the purchase
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val responseCode = billingResult.responseCode

        // An OK result with a null or empty list is ignored, as are failures other than
        // USER_CANCELED.
        if (responseCode == BillingClient.BillingResponseCode.OK && !list.isNullOrEmpty()) {

            // The full list is emitted before any acknowledgement finishes, so collectors can see
            // unacknowledged purchases.
            _purchases.tryEmit(list)

            list.forEach { purchase ->
                if (purchase != null) {
                    // Already-acknowledged purchases are skipped. Each new one gets its own
                    // listener holding that purchase, so its state can be checked when the
                    // acknowledgement returns.
                    if (!purchase.isAcknowledged) {
                        // Acknowledge the purchase
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        val acknowledgeListener =
                            BillingClientWrapperAcknowledgeListener(purchase, this)
                        billingClient.acknowledgePurchase(
                            acknowledgePurchaseParams,
                            acknowledgeListener
                        )
                    }
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.e("BillingClient", "User has cancelled")
        }


    }

    /**
     * Query available product details from the Google Play console
     */
    fun queryProductDetails() {
        QueryProductDetailsParams.newBuilder().let { params ->
            val productList = mutableListOf<QueryProductDetailsParams.Product>()
            // Every id is requested as a subscription. Responses arrive in
            // onProductDetailsResponse.
            LIST_OF_PRODUCTS.forEach { id ->
                productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(BillingClient.SkuType.SUBS)
                        .build()
                )
                params.setProductList(productList)
                Log.i("BillingClient", "queryProductDetailsAsync")
                billingClient.queryProductDetailsAsync(params.build(), this)
            }
        }
    }

    /**
     * Query user's purchase history
     */
    fun queryPurchases() {
        if (!billingClient.isReady) {
            Log.e("BillingClient", "queryPurchases: BillingClient is not ready")
            return
        }
        // Cleared by BillingClientWrapperQueryListener whatever the result. When the client is not
        // ready, loading is never set.
        loading.value = true

        QueryPurchasesParams.newBuilder().also { params ->
            params.setProductType(BillingClient.SkuType.SUBS)

            val queryListener = BillingClientWrapperQueryListener(this)

            billingClient.queryPurchasesAsync(params.build(), queryListener)
        }
    }

    companion object {
        /**
         * These ids must match subscription products published in the Play Console. They become
         * the keys of productWithProductDetails.
         */
        val LIST_OF_PRODUCTS = listOf("month1")
    }
}
