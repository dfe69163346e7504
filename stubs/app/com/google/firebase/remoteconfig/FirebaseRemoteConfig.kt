// Stand-in for Firebase Remote Config: values come from the defaults XML resource only; there is no server, so a fetch activates nothing.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.koin.core.context.GlobalContext
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    @Volatile
    private var values: Map<String, String> = emptyMap()

    /** Reads a `<defaultsMap><entry><key/><value/></entry></defaultsMap>` resource with the app context from Koin. */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val defaults = mutableMapOf<String, String>()
        GlobalContext.get().get<Context>().resources.getXml(resourceId).use { parser ->
            var key: String? = null
            var value: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) when (parser.name) {
                    "key" -> key = parser.nextText()
                    "value" -> value = parser.nextText()
                } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "entry") {
                    key?.let { defaults[it] = value ?: "" }
                    key = null
                    value = null
                }
            }
        }
        // These are added to defaults set earlier; Firebase's setDefaultsAsync replaces them with
        // the new map.
        values = values + defaults
        return Tasks.forResult(null)
    }

    /** Without a server the fetch interval has nothing to throttle. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    /** No server: completes successfully with false (nothing new activated). */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getString(key: String): String = values[key] ?: ""

    fun getLong(key: String): Long = getString(key).trim().toLongOrNull() ?: 0L

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
