/*
 * Returns a readable name for the running device: its market name when one is found, otherwise
 * Build.MODEL with the first letter of each word capitalized. The market name comes first from a
 * SharedPreferences cache keyed by codename and model, then from the device database, and a
 * database hit is written back to that cache. Both lookups use the current application as context,
 * which is found by reflection.
 */
package io.leftclick.android

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.jaredrummler.android.device.DeviceDatabase
import com.jaredrummler.android.device.DeviceName
import org.json.JSONException
import org.json.JSONObject

object DeviceModelName : () -> String {
    override fun invoke(): String {
        @Suppress("SpellCheckingInspection")
        val codename = Build.DEVICE
        val model = Build.MODEL
        // Uppercases the first letter after the start or after whitespace, and non-letters keep
        // the flag set, so "1plus one" becomes "1Plus One".
        val capitalizedModel = if (TextUtils.isEmpty(model)) {
            model
        } else {
            val chars = model.toCharArray()
            val phrase = StringBuilder()
            var next = true

            for (c in chars) {
                if (next && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c))
                    next = false
                } else {
                    if (Character.isWhitespace(c)) {
                        next = true
                    }

                    phrase.append(c)
                }
            }
            phrase.toString()
        }

        // fall back to the current application when DeviceName was not initialized
        val context: Context? = try {
            // Tries ActivityThread first, then AppGlobals, and fails with a RuntimeException only
            // when both lookups throw.
            Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Application?
        } catch (e: Exception) {
            try {
                Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application?
            } catch (e1: Exception) {
                throw RuntimeException("DeviceName must be initialized before usage.")
            }
        }
        val prefs = context!!.getSharedPreferences("device_names", Context.MODE_PRIVATE)
        // The key joins codename and model with a colon, so a cached entry only serves that exact
        // pair.
        val prefsKey = String.format("%s:%s", codename, model)

        fun cacheInPreferences(deviceInfo: DeviceName.DeviceInfo): DeviceName.DeviceInfo {
            val json = JSONObject().apply {
                put("manufacturer", deviceInfo.manufacturer)
                put("codename", deviceInfo.codename)
                put("model", deviceInfo.model)
                put("market_name", deviceInfo.marketName)
            }
            prefs.edit().putString(prefsKey, json.toString()).apply()
            return deviceInfo
        }

        val info = run {
            // check SharedPreferences for the device name
            val cachedJson = prefs.getString(prefsKey, null)
            // A corrupt cached entry is printed and ignored, so the code falls through to the
            // database, and a database hit then overwrites the entry.
            if (cachedJson != null) {
                try {
                    return@run JSONObject(cachedJson).run {
                        // The constructor order differs from the stored order: manufacturer,
                        // market name, codename, model.
                        DeviceName.DeviceInfo(getString("manufacturer"), getString("market_name"), getString("codename"), getString("model"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // try loading the device info
            try {
                // use closes the database on every path, including the early return; a failed
                // query is printed and the default info below is used instead.
                DeviceDatabase(context).use { database ->
                    val found = database.queryToDevice(codename, model)
                    if (found != null) {
                        return@run cacheInPreferences(found)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This info has no market name, so the result falls back to the capitalized model.
            if (codename == Build.DEVICE && Build.MODEL == model) {
                DeviceName.DeviceInfo(
                    Build.MANUFACTURER,
                    null,
                    codename,
                    model
                )
            } else {
                DeviceName.DeviceInfo(null, null, codename, model)
            }
        }

        return info.marketName ?: capitalizedModel
    }

}
