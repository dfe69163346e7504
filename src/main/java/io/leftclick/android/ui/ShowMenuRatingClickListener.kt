/*
 * Opens the activity's rating flow, passing "menu" as the source.
 */
package io.leftclick.android.ui

import android.view.View

class ShowMenuRatingClickListener(private val activity: MainActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showRating("menu")
    }
}
