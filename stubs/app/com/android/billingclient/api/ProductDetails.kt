// Stand-in for Google Play Billing's product details: the products and their subscription offers are read from /billing-catalogue.json.
package com.android.billingclient.api

import org.json.JSONArray
import org.json.JSONObject

class ProductDetails(val productId: String, val productType: String, val subscriptionOfferDetails: List<SubscriptionOfferDetails>?) {
    class SubscriptionOfferDetails(val offerToken: String, val offerTags: List<String>, val pricingPhases: PricingPhases)

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase(val formattedPrice: String, val priceAmountMicros: Long)

    override fun toString() = "ProductDetails($productId, $productType, ${subscriptionOfferDetails?.map { it.offerTags }})"

    companion object {
        internal val catalogue: List<ProductDetails> by lazy {
            val text = ProductDetails::class.java.getResourceAsStream("/billing-catalogue.json")!!.bufferedReader().use { it.readText() }
            JSONObject(text).getJSONArray("products").objects().map { p ->
                val id = p.getString("productId")
                val offers = p.getJSONArray("offers").objects().map { o ->
                    val tags = o.getJSONArray("tags").let { t -> List(t.length()) { t.getString(it) } }
                    val phases = o.getJSONArray("pricingPhases").objects().map { PricingPhase(it.getString("formattedPrice"), it.getLong("priceAmountMicros")) }
                    // Offer tokens here are the product id, a colon and the comma-joined tags,
                    // while Play Billing supplies opaque tokens from the store.
                    SubscriptionOfferDetails("$id:${tags.joinToString(",")}", tags, PricingPhases(phases))
                }
                ProductDetails(id, p.getString("productType"), offers)
            }
        }

        private fun JSONArray.objects() = List(length()) { getJSONObject(it) }
    }
}
