package io.leftclick.android

import com.wireguard.android.backend.GoBackend
import io.leftclick.android.model.TunnelManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.scope.Scope

class AlwaysOnCallbackImpl(
	val scope: Scope,
	val coroutineScope: CoroutineScope
) : GoBackend.AlwaysOnCallback {

	// Restores the saved tunnel state when the system starts the always-on VPN
	override fun alwaysOnTriggered() {
		// The manager is looked up when the callback fires, not when the backend is built.
		val tunnelManager = scope.get<TunnelManager>()
		// The restore runs in a coroutine, so this callback returns without waiting for it.
		coroutineScope.launch { TunnelRestoreBlock(tunnelManager)() }
	}
}
