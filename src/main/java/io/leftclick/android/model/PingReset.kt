package io.leftclick.android.model

import com.github.naixx.L
import com.welsario.gamersvpn.R
import io.leftclick.android.util.apiError
import io.leftclick.persistence.DbServer
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException
import java.util.concurrent.CancellationException

class PingReset(
	private val model: TunnelViewModel,
	private val scope: CoroutineScope
) {
	/**
	 * Sets each server's stored ping to zero, one server at a time, and a failure on one server
	 * does not stop the rest; a cancellation does.
	 */
	suspend operator fun invoke(servers: List<DbServer>) {
		L.d("resetting old ping values")
		servers.forEach { dbServer ->
			try {
				model.dao.updatePing(dbServer.city, 0L)
			} catch (e: Throwable) {
				if (e is CancellationException) throw e
				handleError(e)
				L.e(e)
			}
		}
	}

	private fun handleError(e: Throwable) {
		L.e(e)
		val apiError = if (e is HttpException) e.apiError() else null
		// Same order as the unassign handler: API error code 18 first, then 403, then any other
		// status of 400 and above.
		when {
			apiError != null && apiError.code == 18 -> model.errors.tryEmit(model.stringProvider.getString(R.string.error_message_403_premium))
			e is HttpException && e.code() == 403 -> {
				model.banned = true
				model.errors.tryEmit(model.stringProvider.getString(R.string.error_message_403_banned))
			}
			e is HttpException && e.code() >= 400 -> model.errors.tryEmit(model.stringProvider.getString(R.string.error_message_403_banned))
			else -> {
			}
		}
	}
}
