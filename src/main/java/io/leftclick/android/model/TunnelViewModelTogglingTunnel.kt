/*
 * Handles a user's click on the connect button by toggling the VPN tunnel. startToggle flips the
 * shared UI state and returns the state seen before the click. performToggle uses that state to
 * prepare the tunnel config, switches the tunnel through setTunnelState, then re-derives the UI
 * state from the result. toggleTunnel wraps both steps, turns the tunnel off on any exception, and
 * keeps isSwitchingServers true only while a toggle is running.
 */
package io.leftclick.android.model

import com.github.naixx.L
import com.wireguard.android.backend.Tunnel
import io.leftclick.android.util.Analytics
import io.leftclick.android.util.UserKnobs
import io.leftclick.android.util.uptimeString
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.yield

/**
 * Returns Success or Error(e). Every exception from either step turns the tunnel off before
 * anything else is done.
 */
internal suspend fun TunnelViewModel.toggleTunnel(helper: TunnelPermissionHelper, requestId: Int): TunnelViewModel.ToggleState {
    val previousVpnState = startToggle(requestId)
    return try {
        performToggle(helper, requestId, previousVpnState)
        TunnelViewModel.ToggleState.Success
    } catch (e: Exception) {
        L.Forest.e(e, "$requestId error toggle loop -------------------> $e")
        turnOffTunnel()

        // The UI is reset and a failure is reported only if the system tunnel really ended DOWN. A
        // cancellation resets nothing and reports nothing.
        if (vpnProvider.state() == Tunnel.State.DOWN) {
            if (e !is CancellationException) {
                state.update { it.copy(vpnState = VpnState.NOT_CONNECTED) }
                Analytics.connection_failed()
            }
        }
        TunnelViewModel.ToggleState.Error(e)
    } finally {
        // This is cleared in finally, so an exception cannot leave the flag set by performToggle
        // stuck at true.
        isSwitchingServers = false
    }
}

// Logs the click, runs the ping check when not connected and flips the ui state; returns the state seen before the flip.
private suspend fun TunnelViewModel.startToggle(requestId: Int): VpnState {
    UserKnobs.lastConnectTime(0L)
    L.Forest.e(
        ("User clicked connect button: \n                |app version = 91 8.0.51" +
            "\n                |selected server =  ${currentServerCountry.value}, " +
            "\n                |current protocol = ${vpnProvider.engine.name}, " +
            "\n                |emulate shadowsocks = ${UserKnobs.emulateIncorrectWireguard}, " +
            "\n                |uptime = ${uptimeString()}" +
            "\n                |current state = ${state.value}").trimMargin()
    )
    // This value is read before any update and is returned, so performToggle can tell connect from
    // disconnect even after the state has been flipped.
    val vpnState = state.value.vpnState
    if (vpnState == VpnState.NOT_CONNECTED) {
        Analytics.connection_initiated()
        state.update { it.copy(vpnState = VpnState.PING_CHECK) }
        tryCheckPing()
    }

    // From NOT_CONNECTED the state goes PING_CHECK, then CONNECTING. From any other state,
    // CONNECTING included, it goes to NOT_CONNECTED, so a second click aborts the connection.
    state.update {
        it.copy(
            vpnState = if (vpnState == VpnState.NOT_CONNECTED) VpnState.CONNECTING else VpnState.NOT_CONNECTED,
            updateTime = System.currentTimeMillis(),
            currentServer = currentServerCountry.value,
            initialServer = currentServerCountry.value
        )
    }

    L.Forest.e("$requestId ${state.value}")
    return vpnState
}

private suspend fun TunnelViewModel.performToggle(helper: TunnelPermissionHelper, requestId: Int, vpnState: VpnState) {
    L.Forest.e("start wait")
    val server = currentServerCountry.value
    L.Forest.e("$requestId server received $server")

    isSwitchingServers = true

    if (state.value.vpnState.isTunnelUp()) checkConnectionInTheFuture(helper)

    // If the provider is already initialized and the click was a disconnect, neither branch runs
    // and the tunnel config stays as it was.
    when {
        vpnProvider.isInitialized().not() -> {
            vpnProvider.create(assignServerAndGetConfig(server.name).also { yield() })
        }

        vpnState == VpnState.NOT_CONNECTED -> {
            L.Forest.e("$requestId before assigning server")
            val config = assignServerAndGetConfig(server.name)
            L.Forest.e("$requestId after assigning server $config")
            vpnProvider.setTunnelConfig(config)
        }
    }
    yield()

    val currentVpnState = state.value.vpnState
    L.Forest.e("$requestId before toggle tunnel: state.isTunnelUp = ${currentVpnState.isTunnelUp()}")
    // The flipped UI state, not the returned pre-click state, is what gets passed to
    // setTunnelState.
    val stateOnTunnelToggle = currentVpnState.isTunnelUp()

    val toggleTunnelState = setTunnelState(helper, this, stateOnTunnelToggle)
    state.update {
        it.copy(
            vpnState = when {
                // The UI shows CONNECTING if the system reports UP or if setTunnelState returned
                // true.
                vpnProvider.state() == Tunnel.State.UP || toggleTunnelState -> VpnState.CONNECTING
                else -> VpnState.NOT_CONNECTED
            }
        )
    }
    yield()
    L.Forest.e("$requestId tunnel toggled. New ui state = ${state.value.vpnState} vpn state = ${vpnProvider.state()}")

    val isSystemTunnelDown = vpnProvider.state() == Tunnel.State.DOWN

    // This branch runs only when the system tunnel is down and the toggle returned false. It
    // clears pending connection work, then runs toggleScope inside coroutineScope, so that work
    // finishes before this function returns.
    if (isSystemTunnelDown && !toggleTunnelState) {
        connectionDelay?.cancel()
        UserKnobs.lastConnectTime(0L)

        if (!vpnProvider.hasBuildInNotification) {
            notificationServiceStarter.stop()
        }
        coroutineScope { toggleScope() }
    } else {
        pingAsync()
    }
}
