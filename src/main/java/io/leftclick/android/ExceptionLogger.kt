/*
 * Logs an exception's string form at error level and records it as a non-fatal report in
 * Crashlytics.
 */
package io.leftclick.android

import com.github.naixx.L
import com.google.firebase.crashlytics.FirebaseCrashlytics

object ExceptionLogger : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        L.e("$exception")
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

}
