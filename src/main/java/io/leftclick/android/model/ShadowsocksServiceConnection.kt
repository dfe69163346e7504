/*
 * Bridges a bound Shadowsocks service to two state flows. connect binds with a 500 ms bandwidth
 * interval, and the service callbacks turn each reported service state into tunnel UP or DOWN in
 * state. Traffic updates publish received and sent totals into stats.
 */
package io.leftclick.android.model

import android.content.Context
import android.os.RemoteException

import com.github.naixx.L
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.wireguard.android.backend.Tunnel

import kotlinx.coroutines.flow.MutableStateFlow

class ShadowsocksServiceConnection : ShadowsocksConnection.Callback {

    val connection = ShadowsocksConnection()
    val state = MutableStateFlow(Tunnel.State.DOWN)
    val stats = MutableStateFlow(Pair(0L, 0L))

    fun connect(context: Context) {
        connection.bandwidthTimeout = 500
        connection.connect(context, this)
    }

    fun disconnect(context: Context) {
        connection.disconnect(context)
        // Zero matches what ShadowsocksVpnProvider sets when it brings the tunnel down.
        connection.bandwidthTimeout = 0
    }

    override fun onServiceConnected(service: IShadowsocksService) =
        changeState(
            try {
                // The remote state arrives as an ordinal that indexes the enum values in
                // declaration order; a failed remote call falls back to Idle, which maps to DOWN.
                BaseService.State.values()[service.state]
            } catch (_: RemoteException) {
                BaseService.State.Idle
            }
        )

    override fun onServiceDisconnected() = Unit
    override fun onBinderDied() = Unit
    override fun stateChanged(state: BaseService.State, profileName: String?) = changeState(state)
    override fun trafficUpdated(stats: TrafficStats) {
        // The pair is (received total, sent total) in the order that getTunnelStats returns it.
        this.stats.value = stats.rxTotal to stats.txTotal
    }
    override fun trafficPersisted() = Unit

    private fun changeState(state: BaseService.State) {
        L.e("-----------> changeState = $state")
        this.state.value = when (state) {
            BaseService.State.Idle, BaseService.State.Stopped -> Tunnel.State.DOWN
            // Connecting already maps to UP, so observers see UP before the connection is fully
            // established.
            BaseService.State.Connecting, BaseService.State.Connected -> Tunnel.State.UP
            BaseService.State.Stopping -> Tunnel.State.DOWN
        }
    }
}
