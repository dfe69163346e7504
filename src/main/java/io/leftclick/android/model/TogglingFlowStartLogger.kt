package io.leftclick.android.model

import com.github.naixx.L

/**
 * Writes the flow number to the error log when a flow starts.
 */
class TogglingFlowStartLogger {
	suspend operator fun invoke(it: Int) =
		L.e("starting flow $it")
}
