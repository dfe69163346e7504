package io.leftclick.android

import com.android.billingclient.api.ProductDetails

/**
 * The recurring (last) pricing phase and the token of the offer tagged with period; first throws
 * NoSuchElementException when no offer carries that tag.
 */
private fun offerFor(period: String, offers: List<ProductDetails.SubscriptionOfferDetails>) =
    offers.first { it.offerTags.contains(period) }.let { it.pricingPhases.pricingPhaseList.last() to it.offerToken }

/** Formatted price text and offer token of the offer tagged with period. */
fun getPrices(period: String, offers: List<ProductDetails.SubscriptionOfferDetails>): Pair<String, String> =
    offerFor(period, offers).let { (phase, token) -> phase.formattedPrice to token }

/** Price of the offer tagged with period in currency units (4990000 micros -> 4.99). */
fun getPrice(period: String, offers: List<ProductDetails.SubscriptionOfferDetails>): Double =
    offerFor(period, offers).first.priceAmountMicros / 1_000_000.0
