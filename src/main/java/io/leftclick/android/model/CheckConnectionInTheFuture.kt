/*
 * Polls the view model until the tunnel reports connected, sleeping before each check. While less
 * than maxSwitchServerDelay has passed since state.updateTime, each round asks the model to switch
 * server. Past that limit it shows an error for the initial server, bumps the longConnectionError
 * count and turns the tunnel off. Any other exception is reported to the user, analytics and
 * Crashlytics, and the state is reset to not connected.
 */
package io.leftclick.android.model

import com.welsario.gamersvpn.R
import com.github.naixx.L
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.leftclick.android.util.Analytics
import io.leftclick.android.util.UserKnobs

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/**
 * Polls until connected, trying the next server each round and giving up once maxSwitchServerDelay
 * has passed since the attempt started (state.updateTime).
 */
suspend fun CoroutineScope.checkConnectionInTheFuture(
    model: TunnelViewModel,
    tunnelPermissionHelper: TunnelPermissionHelper
) {
    try {
        while (isActive) {
            L.e("delay checkConnectionInTheFuture")
            delay(UserKnobs.switchServerDelay + 100)
            val state = model.state.value
            L.i("checking connection or switching server " + state.currentServer)
            if (state.vpnState == VpnState.CONNECTED) return
            val currentTime = System.currentTimeMillis()

            if (currentTime - state.updateTime> UserKnobs.maxSwitchServerDelay) {
                L.d("Server switch took too much")
                model.showCustomConnectMessage.value = ErrorMessage(state.initialServer!!)
                UserKnobs.longConnectionError += 1
                model.turnOffTunnel()
                return
            } else {
                L.d("Trying next server")
                // Only the first emitted list is used; if the flow ends without emitting, servers
                // is null and this round skips switching.
                val servers = model.servers.firstOrNull()
                servers?.let {
                    val index =
                        it.indexOfFirst { server -> server.name == state.currentServer?.name }
                    // A current server missing from the list gives -1, so no switch happens and
                    // the loop waits for another round.
                    if (index > -1) {
                        // Wireguard keeps the same index; other providers move on and wrap, so
                        // index 4 of 5 servers gives (4 + 1) % 5 = 0.
                        val newServerIndex =
                            if (model.vpnProvider is WireguardVpnProvider) index else (index + 1) % it.size

                        L.d("Next server is" + it[newServerIndex])
                        model.changeServer(it[newServerIndex], tunnelPermissionHelper, false, false)
                    }
                }
                L.i(model.state.value.toString())
            }
        }
    } catch (e: Exception) {
        L.e(e, "         error loop closing -------------------> $e")
        // Coroutine cancellation ends the loop quietly, with no error shown or reported.
        if (e is CancellationException) return
        val message = model.stringProvider.getString(
            R.string.network_generic_error_message,
            e.getFullMessage()
        )
        L.d(message)
        model.errors.emit(message)
        model.turnOffTunnel()
        model.state.update { it.copy(vpnState = VpnState.NOT_CONNECTED) }
        Analytics.connection_failed()
        FirebaseCrashlytics.getInstance().recordException(CheckConnectionFailedException(e))

    }
}
