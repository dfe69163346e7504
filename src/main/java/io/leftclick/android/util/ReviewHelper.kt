/*
 * Maps a star rating to analytics and follow-up: whole ratings 1 to 5 are logged, 4 or 5 start the
 * in-app review flow, and other nonzero ratings get a thank-you toast. A failed review flow opens
 * the store listing instead.
 */
package io.leftclick.android.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.welsario.gamersvpn.BuildConfig
import com.welsario.gamersvpn.R
import com.github.naixx.L
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.launch

class ReviewHelper(val activity: AppCompatActivity) {
    fun process(rating: Float) {
        // Non-integral ratings such as 3.5 match no branch and are not logged, yet still reach the
        // toast below.
        when (rating) {
            1f -> Analytics.review_1()
            2f -> Analytics.review_2()
            3f -> Analytics.review_3()
            4f -> Analytics.review_4()
            5f -> Analytics.review_5()
        }
        // A zero rating stops here with no analytics and no toast.
        if (rating == 0f) return
        if (rating == 4f || rating == 5f) {
            requestReview()
        } else Toast.makeText(activity, R.string.thanks_for_rating, Toast.LENGTH_SHORT).show()
    }

    private fun requestReview() {
        val manager: ReviewManager = ReviewManagerFactory.create(activity)
        // Tied to the activity's lifecycle, so the coroutine is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            try {
                val request = manager.requestReview()
                manager.launchReview(activity, request)
            } catch (e: Exception) {
                L.e(e)
                Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
                goToMarket(activity)
            }
        }
    }

    private fun goToMarket(activity: Context) {
        try {
            // These flags keep the store screen out of history and open it as a separate task.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${BuildConfig.APPLICATION_ID}")).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK))
        } catch (e: ActivityNotFoundException) {
            L.e(e)
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}")))
        }
    }
}
