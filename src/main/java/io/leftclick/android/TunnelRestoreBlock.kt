/*
 * Wraps a single suspending call that restores the TunnelManager's saved state, passing true.
 */
package io.leftclick.android

import io.leftclick.android.model.TunnelManager

class TunnelRestoreBlock(val tunnelManager: TunnelManager) {
	suspend operator fun invoke() {
		tunnelManager.restoreState(true)
	}
}
