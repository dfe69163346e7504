/*
 * Delegate reading a RemoteConfig string by property name; with a default, blank values fall back
 * to it.
 */
package io.leftclick.android.util

import kotlin.reflect.KProperty

class StringProp(private val defaultValue: String? = null) {
    operator fun getValue(thisRef: RemoteConfig, property: KProperty<*>): String? =
            if (defaultValue == null) RemoteConfig.instance.getString(property.name) else (RemoteConfig.instance.getString(property.name).takeUnless { it.isBlank() } ?: defaultValue)
}
