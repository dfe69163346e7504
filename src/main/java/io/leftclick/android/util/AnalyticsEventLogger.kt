package io.leftclick.android.util

import android.util.Log

import androidx.core.os.bundleOf

import com.android.billingclient.api.zzao

internal object AnalyticsEventLogger : (String, List<String>, List<Any?>) -> Unit {

    /**
     * zip stops at the shorter list, so surplus names or args are dropped.
     */
    override fun invoke(name: String, parameterNames: List<String>, args: List<Any?>) {
        val parameters = parameterNames.zip(args).map { it.first to it.second }.toTypedArray()
        zzao.firebase.logEvent(name, bundleOf(*parameters))

        // Only the event name reaches logcat, not its parameters.
        Log.e("analytics", name)
    }
}
