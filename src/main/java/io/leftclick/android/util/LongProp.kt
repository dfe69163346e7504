/*
 * Reads each delegated Long from RemoteConfig using the property's own name.
 */
package io.leftclick.android.util

import kotlin.reflect.KProperty

class LongProp {
    operator fun getValue(thisRef: RemoteConfig?, property: KProperty<*>): Long {
        return RemoteConfig.instance.getLong(property.name)
    }
}
