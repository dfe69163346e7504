/*
 * Opens the navigation drawer from the start edge and reports a Settings screen view to Analytics.
 */
package io.leftclick.android.ui

import android.view.View
import androidx.core.view.GravityCompat
import io.leftclick.android.util.Analytics

class OpenDrawerClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.binding.drawerLayout.openDrawer(GravityCompat.START)
        Analytics.screen("Settings")
    }
}
