/*
 * Creates a new ShadowsocksServiceConnection on every call; nothing is cached or shared between
 * calls.
 */
package io.leftclick.android.ui

import io.leftclick.android.model.ShadowsocksServiceConnection

internal object MainActivityShadowsocksServiceConnection2 : () -> ShadowsocksServiceConnection {
    override fun invoke(): ShadowsocksServiceConnection {
        return ShadowsocksServiceConnection()
    }
}
