/*
 * Opens the activity's rating flow, passing "view" as the source.
 */
package io.leftclick.android.ui

import android.view.View

class ShowViewRatingClickListener(private val activity: MainActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showRating("view")
    }
}
