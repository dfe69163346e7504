/*
 * Builds the ongoing notification for the stats service and reposts it with traffic figures.
 * getOngoingNotification registers the low-importance "general" channel on Android O and later,
 * then returns a silent, ongoing builder that opens MainActivity on tap. update reuses that
 * builder, swaps in download and upload text, and posts it under id 4215. That is the same id the
 * service passes to startForeground, so each update replaces the foreground notification in place.
 */
package io.leftclick.android.model

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.welsario.gamersvpn.R

import io.leftclick.android.ui.MainActivity
import io.leftclick.android.util.formatBytes

internal class NotificationHelper(val context: NotificationStatsService) {

    fun getOngoingNotification(): NotificationCompat.Builder {
        val intent = Intent(context, MainActivity::class.java)
        // Tapping the notification opens the main screen.
        val contentIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_MUTABLE
        )

        // Stop action
        val stopIntent = Intent(context, NotificationStatsService::class.java).apply {
            action = "io.leftclick.android.model.STOP"
        }
        PendingIntent.getService(
            context, 0, stopIntent, PendingIntent.FLAG_MUTABLE
        )

        // Channels exist only from API 26 on; creating a channel that already exists leaves it
        // unchanged, so calling this every second creates no duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notifications_channel_name)
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel("general", name, importance)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        return NotificationCompat.Builder(context, "general").apply {
            setContentTitle(context.getString(R.string.notifications_title))
            setContentText(context.getString(R.string.notifications_text))
            setSmallIcon(R.mipmap.ic_launcher)
            setContentIntent(contentIntent)
            setOngoing(true)
            setSilent(true)
            // Keeps the per-second reposts from sounding or vibrating again.
            setOnlyAlertOnce(true)
            priority = NotificationCompat.PRIORITY_DEFAULT
            setTicker(context.getString(R.string.notifications_ticker_text))
        }
    }

    /**
     * Called every second with cumulative byte counts.
     */
    fun update(downloaded: Long, uploaded: Long) {
        val downloadText = context.formatBytes(downloaded)
        val uploadText = context.formatBytes(uploaded)
        // The builder is rebuilt on every call; only the content text differs from the base
        // notification.
        getOngoingNotification().apply {
            setContentText("Download: $downloadText, Upload: $uploadText")
        }.build().also { n ->
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(4215, n)
        }
    }
}
