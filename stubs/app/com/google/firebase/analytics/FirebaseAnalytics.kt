// Stand-in for Firebase Analytics: events are kept in [events] (readable by tests) and written to android.util.Log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAnalytics private constructor() {
    val events: MutableList<Pair<String, Bundle?>> = CopyOnWriteArrayList()

    /**
     * Names are not checked here, unlike Firebase, which rejects invalid event names.
     */
    fun logEvent(name: String, params: Bundle?) {
        events += name to params
        Log.i("Analytics", "$name $params")
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
