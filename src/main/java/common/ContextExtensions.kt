package common

import android.content.Context
import android.widget.Toast

import androidx.annotation.StringRes

fun Context.toast(text: String?) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

/**
 * resId must name a string resource; otherwise Toast throws Resources.NotFoundException when
 * loading the text.
 */
fun Context.toast(@StringRes resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

/**
 * Posted to the main thread when the billing service cannot be reached.
 */
class ContextExtensionsLambda(private val context: Context) : Runnable {
    override fun run() {
        context.toast("Can't connect to Google Play! Please try again later or restart")
    }
}
