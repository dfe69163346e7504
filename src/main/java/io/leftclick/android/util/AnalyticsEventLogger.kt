/*
 * Builds a Firebase event from an event name and matching lists of parameter names and values.
 */
package io.leftclick.android.util

import android.util.Log

import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics

import io.leftclick.android.App

internal object AnalyticsEventLogger : (String, List<String>, List<Any?>) -> Unit {

    override fun invoke(name: String, parameterNames: List<String>, args: List<Any?>) {
        // zip pairs names with values by position; with two names and three values, the third
        // value is dropped.
        val parameters = parameterNames.zip(args).toTypedArray()
        FirebaseAnalytics.getInstance(App.inst).logEvent(name, bundleOf(*parameters))

        Log.e("analytics", name)
    }
}
