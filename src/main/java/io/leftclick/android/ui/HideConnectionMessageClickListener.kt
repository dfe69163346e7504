/*
 * Hides the connection message and its transparent backdrop together, the same pair
 * ConnectClickListener hides before it handles a connect tap.
 */
package io.leftclick.android.ui

import android.view.View

class HideConnectionMessageClickListener(private val activity: MainActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        activity.binding.connectionMessage.visibility = View.GONE
        activity.binding.transparentBg2.visibility = View.GONE
    }
}
