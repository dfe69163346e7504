package weldalor

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import io.leftclick.weldalor.WeldalorActivity
import kotlin.random.Random

object WeldaLor {
    /** The promoted app's links: "market" (its store page) and "invite" (what the invite copy puts on the clipboard). */
    var links: Map<String, String> = emptyMap()
        private set

    /**
     * Starts the promo screen for result 78412 with a random layout `screen` 1..8; without a
     * market link there is nothing to promote and nothing is started.
     */
    fun tryShow(activity: Activity, links: Map<String, String>): Boolean {
        // A blank or absent market link leaves the stored links unchanged.
        if (links["market"].isNullOrBlank()) return false
        // Stored before the screen starts, so the screen and the helpers below read these links.
        this.links = links
        // The upper bound of nextLong is exclusive, so 9 gives layouts 1 to 8.
        val intent = Intent(activity, WeldalorActivity::class.java).putExtra("screen", Random.nextLong(1, 9))
        activity.startActivityForResult(intent, 78412)
        return true
    }
}

fun openMarket(context: Context) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WeldaLor.links["market"])))
}

fun analytics(context: Context, event: Event) {
    // The event is logged with no parameters.
    FirebaseAnalytics.getInstance(context).logEvent(event.value, Bundle())
}

fun copyToClipboard(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("invite", WeldaLor.links["invite"]))
}
