package io.leftclick.android.ui

import com.github.naixx.L
import io.leftclick.persistence.DbServer
import java.util.concurrent.CancellationException

/**
 * Any failure from changeServer, including cancellation, is caught here and never rethrown to the
 * caller.
 */
internal suspend fun MainActivity.selectRegion1(server: DbServer) {
    try {
        tunnelViewModel.changeServer(server, tunnelPermissionHelper, true, true)
    } catch (e: Throwable) {
        // Cancellation is not logged, but the message is still shown
        if (e !is CancellationException) {
            L.Forest.e(e)
        }
        showMessage(e)
    }
}
