/*
 * Runs the unassign request for the model's uuid in a new coroutine of the given scope and returns
 * its Job at once. Any failure is logged and mapped to an error message on model.errors.
 */
package io.leftclick.android.model

import com.github.naixx.L
import com.welsario.gamersvpn.R
import io.leftclick.android.util.apiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

class TogglingUnassignLauncher(private val model: TunnelViewModel) {
	operator fun invoke(scope: CoroutineScope) = scope.launch {
		try {
			model.wire.unassign(model.getUuid())
		} catch (e: Throwable) {
			handleError(e)
		}
	}

	private fun handleError(e: Throwable) {
		L.e(e)
		val apiError = if (e is HttpException) e.apiError() else null
		// The first match wins, so API code 18 takes priority over the HTTP status. Other statuses
		// of 400 or more reuse the banned text without setting banned.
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
