package io.leftclick.android.ui

import com.github.naixx.L
import io.leftclick.persistence.DbServer
import java.util.concurrent.CancellationException

/**
 * Any failure from changeServer is caught here and shown; a cancellation is rethrown to the caller.
 */
internal suspend fun MainActivity.selectRegion(server: DbServer) {
    try {
        tunnelViewModel.changeServer(server, tunnelPermissionHelper, true, true)
    } catch (e: Throwable) {
        // Rethrown so cancelling the caller's scope still stops it instead of showing an error.
        if (e is CancellationException) throw e
        L.Forest.e(e)
        showMessage(e)
    }
}
