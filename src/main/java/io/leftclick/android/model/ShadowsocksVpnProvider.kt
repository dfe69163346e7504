/*
 * Runs Shadowsocks as a VpnProvider through the shared Core singleton and the flows of
 * ShadowsocksServiceConnection. create and setTunnelConfig build a Profile from the device's
 * server settings, save it as a new database row and switch Core to it. isInitialized depends on
 * that switch having left a current profile. setStateAsync starts the service or broadcasts a
 * close, adjusts traffic polling, and then returns whatever state the connection flow holds.
 */
package io.leftclick.android.model

import android.content.Intent

import com.github.shadowsocks.Core
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import com.wireguard.android.backend.Tunnel

import io.leftclick.network.Device

import java.io.IOException

import kotlinx.coroutines.delay

import org.koin.core.error.InstanceCreationException

class ShadowsocksVpnProvider(
    val connection: ShadowsocksServiceConnection
) : VpnProvider {

    override suspend fun isInitialized(): Boolean = Core.currentProfile != null

    /**
     * A null result means no profile has been selected yet, which is distinct from a configured
     * tunnel that is DOWN.
     */
    override suspend fun state(): Tunnel.State? = if (!isInitialized()) null else connection.state.value

    override suspend fun setStateAsync(state: Tunnel.State): Tunnel.State {
        if (state == Tunnel.State.UP) {
            Core.startService()
            connection.connection.bandwidthTimeout = 500
        } else {
            Core.app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE").setPackage(Core.app.packageName))
            connection.connection.bandwidthTimeout = 0
            // Resetting stats keeps getTunnelStats from reporting the previous session's totals
            // after a stop.
            connection.stats.value = 0L to 0L
        }
        // The fixed pause only gives state callbacks a chance to arrive, so the returned state may
        // not yet reflect the request.
        delay(100)
        return connection.state.value
    }

    private fun profile(device: Device): Profile {
        // The !! depends on the caller's earlier null check, which create and setTunnelConfig both
        // make.
        val proxy = device.server.shadowsocks!!
        return Profile(
            host = device.server.endpoint,
            remotePort = proxy.port.toInt(),
            method = proxy.method
        ).apply {
            // The server password and the device password are joined with a colon, so "abc" and
            // "xyz" become "abc:xyz".
            setPassword(proxy.password + ":" + device.ss_password)
        }
    }

    @Throws(IOException::class, InstanceCreationException::class)
    override suspend fun create(device: Device) {
        if (device.server.shadowsocks == null) throw InstanceCreationException("No Shadowsocks settings", NullPointerException())
        val profile = profile(device).apply {
            id = 0
            // Id 0 marks the profile as new before insertion, and userOrder falls back to 0 when
            // nextOrder returns null.
            userOrder = PrivateDatabase.profileDao.nextOrder() ?: 0
        }
        // The row id returned by the insert must be stored before switchProfile, because Core
        // selects the profile by that id.
        profile.id = PrivateDatabase.profileDao.create(profile)
        Core.switchProfile(profile.id)
    }

    override suspend fun getTunnelStats(): Pair<Long, Long> = connection.stats.value

    @Throws(IOException::class, InstanceCreationException::class)
    override suspend fun setTunnelConfig(device: Device) {
        if (device.server.shadowsocks == null) throw InstanceCreationException("No Shadowsocks settings", NullPointerException())
        val profile = profile(device).apply {
            id = 0
            userOrder = PrivateDatabase.profileDao.nextOrder() ?: 0
        }
        // Each call inserts another profile row and does not replace or remove earlier ones.
        profile.id = PrivateDatabase.profileDao.create(profile)
        Core.switchProfile(profile.id)
    }

    override val engine: VpnProvider.Engine = VpnProvider.Engine.SHADOWSOCKS
    override val hasBuildInNotification: Boolean = true
}
