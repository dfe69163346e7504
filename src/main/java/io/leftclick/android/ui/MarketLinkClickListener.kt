/*
 * Dialog button handler that opens this app's own store listing, whichever button was pressed.
 */
package io.leftclick.android.ui

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.welsario.gamersvpn.BuildConfig
import com.github.naixx.L

class MarketLinkClickListener(private val context: MainActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val appPackageName = BuildConfig.APPLICATION_ID
        val uri: Uri = Uri.parse("market://details?id=$appPackageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store screen out of the back stack; NEW_DOCUMENT together with
        // MULTIPLE_TASK opens it in a separate task.
        goToMarket.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        )
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            L.e(e)
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }
}
