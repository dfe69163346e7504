package io.leftclick.android.model

import com.github.naixx.L

/**
 * Writes the toggle request id to the error log when its flow starts.
 */
class TogglingFlowStartLogger {
	suspend operator fun invoke(requestId: Int) =
		L.e("starting flow $requestId")
}
