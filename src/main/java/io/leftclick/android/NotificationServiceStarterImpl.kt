/*
 * Starts and stops the NotificationStatsService through explicit intents built on the held
 * Context.
 */
package io.leftclick.android

import android.content.Context
import android.content.Intent
import android.os.Build
import com.github.naixx.L
import io.leftclick.android.model.NotificationServiceStarter
import io.leftclick.android.model.NotificationStatsService

class NotificationServiceStarterImpl(private val context: Context) : NotificationServiceStarter {
	override fun start() {
		L.d("Start service")
		val serviceIntent = Intent(context, NotificationStatsService::class.java)
		// Only start() sets this action; stop() sends a plain intent, and stopService matches the
		// service by its component alone.
		serviceIntent.action = "io.leftclick.android.model.START"

		// From Android O on, a service started with startForegroundService must call
		// startForeground promptly, or the system stops it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(serviceIntent)
		} else {
			context.startService(serviceIntent)
		}
	}

	override fun stop() {
		context.stopService(Intent(context, NotificationStatsService::class.java))
	}
}
