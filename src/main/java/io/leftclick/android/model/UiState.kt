/*
 * Immutable snapshot of tunnel state, traffic counters, poll tick and servers, published through
 * TunnelViewModel.state.
 */
package io.leftclick.android.model

import io.leftclick.persistence.DbServer

data class UiState(
	val vpnState: VpnState,
	val downloaded: Long,
	val uploaded: Long,
	val tick: Long,
	val updateTime: Long,
	val initialServer: DbServer?,
	val currentServer: DbServer?,
)
