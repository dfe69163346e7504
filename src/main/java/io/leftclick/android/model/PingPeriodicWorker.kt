/*
 * Runs as a WorkManager coroutine job that pings through the app's wire connection.
 */
package io.leftclick.android.model

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.github.naixx.L
import io.leftclick.android.App
import org.koin.core.component.KoinComponent

class PingPeriodicWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams), KoinComponent {

    override suspend fun doWork(): Result {
        L.e("---> SendDevicePeriodicWorker")
        return try {
            App.inst.wire.ping()
            Result.success()
        } catch (e: Exception) {
            // Any exception from the ping makes WorkManager reschedule this work under its backoff
            // policy rather than fail it.
            Result.retry()
        }
    }
}
