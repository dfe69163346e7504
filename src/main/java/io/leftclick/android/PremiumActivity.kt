/*
 * Shows a subscription screen with three plans, all offers of one "month1" product, and starts the
 * billing flow for the chosen one. onCreate opens the billing connection, then in lifecycleScope
 * waits for non-empty product details and builds the price labels, discount texts and card
 * listeners from that product's offers. It selects the six-month card by default and then keeps
 * collecting purchases to switch between the subscribed and unsubscribed layouts. selectedOffer is
 * the state the card listeners write and the buy button reads, while each card listener also
 * resets the activated flags and price styling of all three cards. onResume asks for purchases
 * again each time the screen returns to the foreground.
 */
package io.leftclick.android

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.welsario.gamersvpn.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.github.naixx.L

import common.toast

import io.leftclick.premium.databinding.PremiumActivityBinding

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class PremiumActivity : AppCompatActivity() {

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate, so every
     * later use refers to the same inflated views.
     */
    private val binding: PremiumActivityBinding by lazy { PremiumActivityBinding.inflate(layoutInflater) }
    /**
     * Offer token of the plan the user last picked. It stays null until a card listener runs, and
     * while it is null the buy button does nothing.
     */
    private var selectedOffer: String? = null

    /**
     * Starts as false and is handed to startBillingConnection in onCreate. Nothing else in this
     * class reads it.
     */
    private val _billingConnectionState = MutableLiveData(false)
    /**
     * Created lazily with this activity, so the first call in onCreate creates it.
     */
    private val billingClientWrapper: BillingClientWrapper by lazy { BillingClientWrapper(this) }

    /**
     * Turns the whole-number part of a price bold and colored, and shrinks the fractional part. It
     * does this only if the text ends in digits, a comma or dot, and more digits. Text that ends
     * another way, such as a trailing currency sign, is left unchanged, but the view is still
     * marked activated.
     */
    fun highlightIntPrice(priceView: TextView) {
        priceView.isActivated = true

        val clearText: String = priceView.text.toString()
        // find scans from the left, but the $ anchor forces the match to end the text. For
        // "1,234.56", the match at "1,234" fails and the search moves on, so group 1 is "234" and
        // group 2 is "56".
        val regex: Regex = Regex("(\\d+)[,.](\\d+)$")
        val matchResult: MatchResult? = regex.find(clearText)

        if (matchResult != null) {
            val spannableString: SpannableString = SpannableString(clearText)

            val wholeGroup: MatchGroup? = matchResult.groups[1]
            val fractionGroup: MatchGroup? = matchResult.groups[2]

            wholeGroup?.let {
                val typedValue: TypedValue = TypedValue()
                // The highlight color comes from the current theme's colorOnPrimary attribute.
                // That keeps it readable against whatever primary background the activated card
                // uses.
                theme.resolveAttribute(R.attr.colorOnPrimary, typedValue, true)
                val highlightColor: Int = typedValue.data

                // range.last is inclusive, so +1 gives the exclusive span end. For "$4.99", group
                // 1 covers index 1 only, and the span runs from 1 to 2.
                spannableString.setSpan(
                    ForegroundColorSpan(highlightColor),
                    it.range.first,
                    it.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    it.range.first,
                    it.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            fractionGroup?.let {
                spannableString.setSpan(
                    RelativeSizeSpan(0.85f),
                    it.range.first,
                    it.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }


            priceView.text = spannableString
        }
    }

    /**
     * Undoes highlightIntPrice and marks the view as not activated. It keeps the smaller
     * fractional part, so every card shows the same fraction styling whether it is chosen or not.
     */
    fun clearIntPrice(priceView: TextView) {
        priceView.isActivated = false

        val clearText: String = priceView.text.toString()
        // Writing back the plain string drops any spans left by an earlier highlight. This happens
        // even when the regex below finds no match.
        priceView.text = priceView.text.toString()

        val regex: Regex = Regex("(\\d+)[,.](\\d+)$")
        val matchResult: MatchResult? = regex.find(clearText)

        if (matchResult != null) {
            val spannableString: SpannableString = SpannableString(clearText)

            val fractionGroup: MatchGroup? = matchResult.groups[2]

            fractionGroup?.let {
                spannableString.setSpan(
                    RelativeSizeSpan(0.85f),
                    it.range.first,
                    it.range.last + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }


            priceView.text = spannableString


        }
    }

    /**
     * Animates the buttons root view to stateId over 100 ms. It returns early if that state is
     * already the transition's end, so clicking an already chosen card does not restart the
     * animation.
     */
    private fun setTransition(stateId: Int) {
        if (binding.buttons.rootView.endState == stateId) return

        binding.buttons.rootView.setTransition(binding.buttons.rootView.currentState, stateId)

        binding.buttons.rootView.setTransitionDuration(100)

        binding.buttons.rootView.transitionToEnd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Marks the six-month card as chosen before prices arrive. This matches the default
        // selection made later by performClick on that card.
        binding.buttons.mostPopular.isActivated = true
        binding.buttons.cardViewM6.isActivated = true

        billingClientWrapper.startBillingConnection(_billingConnectionState)

        // An indeterminate dialog covers the screen until the first non-empty product details
        // arrive. It is shown again when the details have to be queried a second time.
        val progressDialog = ProgressDialog(this).apply { isIndeterminate = true }
        progressDialog.show()
        // Records whether a second product-details query has already been made. This allows one
        // retry before the screen gives up.
        var queriedProductDetails = false
        lifecycleScope.launch {

            // Errors are collected in a child coroutine, so they are handled alongside the
            // product-details collection below and are not blocked by it.
            launch {
                billingClientWrapper.errors.collectLatest {
                    if (it == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                        toast(
                            "Please update your Google Play\n" +
                                    "    1. Open the Google Play Store app Google Play.\n" +
                                    "    2. At the top right, tap the profile icon.\n" +
                                    "    3. Tap Settings and then About and then Play Store version.\n" +
                                    "    4. You’ll get a message that tells you if the Play Store is up to date. Tap Got it."
                        )
                    }
                }
            }

            // Empty maps are filtered out, so the block runs only once details exist. The map is
            // keyed by product id, and only the "month1" entry is used.
            billingClientWrapper.productWithProductDetails.filter { it.isNotEmpty() }.collect { d ->
                launch {
                    // The dialog is dismissed 300 ms later in a separate coroutine. The UI setup
                    // below goes ahead right away.
                    delay(300)
                    progressDialog.dismiss()
                }
                L.e("------------------>${d.values.map { d1 -> d1.subscriptionOfferDetails?.map { o -> "${o.offerTags} ${o.pricingPhases.pricingPhaseList.map { pp -> pp.formattedPrice }.joinToString()}" }?.joinToString() }}")
                // The !! throws if there is no "month1" product or it has no subscription offers.
                // All three plans come from this one list and are told apart by the offer tags
                // "m1", "m6" and "m12".
                val monthly = d["month1"]!!.subscriptionOfferDetails!!


                // The three getPrices calls work as a check before any view is bound. On the first
                // failure the details are queried again and this emission is skipped. On the
                // second failure the user is told and the activity finishes.
                try {
                    getPrices("m1", monthly)
                    getPrices("m6", monthly)
                    getPrices("m12", monthly)
                } catch (e: Exception) {
                    L.e(e)
                    if (!queriedProductDetails) {
                        queriedProductDetails = true
                        progressDialog.show()
                        billingClientWrapper.queryProductDetails()
                        return@collect
                    }
                    toast("Can't connect to Google Play! Please try again later or restart")
                    finish()
                }

                // The price label shows the first value of the getPrices pair. The card's click
                // listener builds billing flow params for the "month1" product with the second
                // value as the offer token.
                binding.buttons.m1price
                    .also {
                        val p = binding.buttons.cardViewM1
                        val (tag, token) = getPrices("m1", monthly)
                        it.text = tag
                        p.setOnClickListener {
                            val flowParams = BillingFlowParams.newBuilder().apply {
                                setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(d["month1"]!!)
                                            // to get an offer token, call ProductDetails.subscriptionOfferDetails()
                                            // for a list of offers that are available to the user
                                            .setOfferToken(token)
                                            .build()
                                    )
                                )
                            }.build()
                            billingClientWrapper.launchBillingFlow(this@PremiumActivity, flowParams)
                        }
                    }
                binding.buttons.m6price
                    .also {
                        val p = binding.buttons.cardViewM6
                        val (tag, token) = getPrices("m6", monthly)

                        it.text = tag
                        p.setOnClickListener {
                            val flowParams = BillingFlowParams.newBuilder().apply {
                                setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(d["month1"]!!)
                                            // to get an offer token, call ProductDetails.subscriptionOfferDetails()
                                            // for a list of offers that are available to the user
                                            .setOfferToken(token)
                                            .build()
                                    )
                                )
                            }.build()
                            billingClientWrapper.launchBillingFlow(this@PremiumActivity, flowParams)
                        }
                    }
                binding.buttons.m12price
                    .also {
                        val p = binding.buttons.cardViewM12
                        val (tag, token) = getPrices("m12", monthly)
                        it.text = tag

                        p.setOnClickListener {
                            val flowParams = BillingFlowParams.newBuilder().apply {
                                setProductDetailsParamsList(
                                    listOf(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(d["month1"]!!)
                                            // to get an offer token, call ProductDetails.subscriptionOfferDetails()
                                            // for a list of offers that are available to the user
                                            .setOfferToken(token)
                                            .build()
                                    )
                                )
                            }.build()
                            billingClientWrapper.launchBillingFlow(this@PremiumActivity, flowParams)
                        }
                    }

                // Moves the buttons root view to the six-month layout with the default duration,
                // without going through setTransition.
                binding.buttons.rootView.setTransition(
                    binding.buttons.rootView.currentState,
                    R.id.stateM6
                )
                binding.buttons.rootView.transitionToEnd()

                val priceM1 = getPrice("m1", monthly)
                val priceM6 = getPrice("m6", monthly)
                val priceM12 = getPrice("m12", monthly)

                // Each discount compares the plan price with the one-month price times the number
                // of months. For example, with m1 = 5.0 and m6 = 24.0, m6n is 30.0 and (30 - 24) *
                // 100 / 30 gives 20. toInt truncates, so 20.9 becomes 20.
                val m6n = priceM1 * 6.0
                val m12n = priceM1 * 12.0

                binding.buttons.m6discount.text = getString(R.string.premium_save_percent, ((m6n - priceM6) * 100 / m6n).toInt())
                binding.buttons.m12discount.text = getString(R.string.premium_save_percent, ((m12n - priceM12) * 100 / m12n).toInt())


                // Each card listener moves the layout to that card's state and stores the card's
                // offer token in selectedOffer. It then marks only that card, and its count view,
                // as activated, and restyles all three prices so only the chosen one is
                // highlighted.
                binding.buttons.cardViewM1
                    .also {
                        it.setOnClickListener {
                            setTransition(R.id.stateM1)
                            selectedOffer = getToken("m1", monthly)
                            binding.buttons.cardViewM1.isActivated = true
                            binding.buttons.mostPopular.isActivated = false
                            binding.buttons.cardViewM6.isActivated = false
                            binding.buttons.cardViewM12.isActivated = false

                            binding.buttons.m1count.isActivated = true
                            binding.buttons.m6count.isActivated = false
                            binding.buttons.m12count.isActivated = false
                            highlightIntPrice(binding.buttons.m1price)
                            clearIntPrice(binding.buttons.m6price)
                            clearIntPrice(binding.buttons.m12price)
                        }
                    }
                binding.buttons.cardViewM6
                    .also {
                        it.setOnClickListener {
                            setTransition(R.id.stateM6)
                            selectedOffer = getToken("m6", monthly)
                            clearIntPrice(binding.buttons.m1price)
                            highlightIntPrice(binding.buttons.m6price)
                            clearIntPrice(binding.buttons.m12price)

                            binding.buttons.cardViewM1.isActivated = false
                            binding.buttons.mostPopular.isActivated = true
                            binding.buttons.cardViewM6.isActivated = true
                            binding.buttons.cardViewM12.isActivated = false

                            binding.buttons.m1count.isActivated = false
                            binding.buttons.m6count.isActivated = true
                            binding.buttons.m12count.isActivated = false
                        }
                    }
                binding.buttons.cardViewM12
                    .also {
                        it.setOnClickListener {
                            setTransition(R.id.stateM12)
                            selectedOffer = getToken("m12", monthly)
                            binding.buttons.cardViewM1.isActivated = false
                            binding.buttons.mostPopular.isActivated = false
                            binding.buttons.cardViewM6.isActivated = false
                            binding.buttons.cardViewM12.isActivated = true

                            binding.buttons.m1count.isActivated = false
                            binding.buttons.m6count.isActivated = false
                            binding.buttons.m12count.isActivated = true

                            clearIntPrice(binding.buttons.m1price)
                            clearIntPrice(binding.buttons.m6price)
                            highlightIntPrice(binding.buttons.m12price)

                        }
                    }
                // Runs the six-month listener once so that selectedOffer is set and the default
                // styling is applied before the user touches anything.
                binding.buttons.cardViewM6.performClick()

                // The buy button launches the billing flow with the last selected offer token, for
                // the same "month1" product.
                binding.buyBtn
                    .also {
                        it.setOnClickListener {
                            selectedOffer?.let {
                                billingClientWrapper.launchBillingFlow(
                                    this@PremiumActivity,
                                    // An activity reference from which the billing flow will be launched.
                                    BillingFlowParams.newBuilder().apply {
                                        setProductDetailsParamsList(
                                            listOf(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                    .setProductDetails(d["month1"]!!)
                                                    // to get an offer token, call ProductDetails.subscriptionOfferDetails()
                                                    // for a list of offers that are available to the user
                                                    .setOfferToken(it)
                                                    .build()
                                            )
                                        )
                                    }.build()
                                )
                            }
                        }
                    }

                // collect suspends for as long as the purchases flow is collected. Until it
                // completes, the outer collect does not take the next product-details emission.
                billingClientWrapper.purchases.collect { ids ->
                    L.e("-1---------------------->${ids.joinToString()}")
                    L.e("-1---------------------->${ids.isNotEmpty()}")
                    L.e("-1-----------------auto----->${ids.firstOrNull()?.isAutoRenewing}")
                    // Any purchase switches to the subscribed group and disables the three cards,
                    // and an empty list switches back. Both groups use INVISIBLE, so the layout
                    // keeps its size either way.
                    binding.subscribedGroup.visibility = if (ids.isEmpty()) View.INVISIBLE else View.VISIBLE
                    binding.unsubscribedGroup.visibility = if (ids.isEmpty()) View.VISIBLE else View.INVISIBLE
                    binding.buttons.cardViewM12.isEnabled = ids.isEmpty()
                    binding.buttons.cardViewM1.isEnabled = ids.isEmpty()
                    binding.buttons.cardViewM6.isEnabled = ids.isEmpty()

                    binding.buttons.cardViewM12.isSelected = ids.isNotEmpty()
                    binding.buttons.cardViewM1.isSelected = ids.isNotEmpty()
                    binding.buttons.cardViewM6.isSelected = ids.isNotEmpty()


                    if (ids.isNotEmpty()) {
                        // Only the first purchase is checked. When it no longer auto-renews, the
                        // button offers to resubscribe; otherwise it offers cancellation.
                        if (ids.firstOrNull()?.isAutoRenewing == false) {
                            binding.cancelBtn.setText(R.string.resubscribe)
                        } else {
                            binding.cancelBtn.setText(R.string.cancel_subscription)
                        }
                        if (ids.isNotEmpty()) {
                            val states = mapOf(
                                "m1" to (binding.buttons.cardViewM1 to R.id.stateM1Connected),
                                "m6" to (binding.buttons.cardViewM6 to R.id.stateM6Connected),
                                "m12" to (binding.buttons.cardViewM12 to R.id.stateM12Connected)
                            )
                            // When subscribed, the six-month card is selected through its
                            // listener, and the layout then moves to that card's connected state.
                            states["m6"]!!.first.performClick()
                            binding.buttons.rootView.setTransition(
                                binding.buttons.rootView.currentState,
                                states["m6"]!!.second
                            )
                            binding.buttons.rootView.transitionToEnd()
                        } else {
                            binding.buttons.mostPopular.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        binding.back.apply { setOnClickListener { finish() } }
        // Opens the store's subscription management page for the "month1" product and this package
        // in a viewing app.
        binding.cancelBtn.apply { setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=month1&package=" + packageName))) } }
    }

    /**
     * Purchases are queried on every resume, so returning from the subscription page opened by the
     * cancel button updates the subscribed layout.
     */
    override fun onResume() {
        super.onResume()

        billingClientWrapper.queryPurchases()
    }

    override fun onStart() {
        super.onStart()
        binding.rootView.postDelayed({ runOnUiThread { } }, 1000)
    }


    /**
     * Returns the token of the first offer whose tag list contains the period string. first throws
     * NoSuchElementException when no offer carries that tag.
     */
    fun getToken(period: String, list: List<ProductDetails.SubscriptionOfferDetails>): String {
        return list.first { it.offerTags.contains(period) }.offerToken
    }
}
