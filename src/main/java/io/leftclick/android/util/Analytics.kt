/*
 * Logs SCREEN_VIEW events straight to Firebase Analytics, while every AnalyticsBase member is
 * delegated to the adapter built around AnalyticsEventLogger.
 */
package io.leftclick.android.util

import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics

import common.analytics.createAdapter

import io.leftclick.android.App

/**
 * Analytics events; each [AnalyticsBase] call is turned into a Firebase event by a proxy adapter.
 */
object Analytics : AnalyticsBase by createAdapter<AnalyticsBase>(AnalyticsEventLogger) {

    @JvmStatic
    fun screen(screenName: String) {
        FirebaseAnalytics.getInstance(App.inst).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(FirebaseAnalytics.Param.SCREEN_NAME to screenName))
    }

    @JvmStatic
    fun screen(screenName: String, origin: String) {
        // The caller-given origin travels as an extra parameter beside the screen name in the same
        // SCREEN_VIEW event.
        FirebaseAnalytics.getInstance(App.inst).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(FirebaseAnalytics.Param.SCREEN_NAME to screenName, "origin" to origin))
    }
}
