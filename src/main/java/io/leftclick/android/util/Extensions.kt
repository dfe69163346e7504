/*
 * Helpers shared across the app: they read an API error out of a failed HTTP response, pick a
 * country flag drawable, build a WireGuard config from a device, format uptime and byte counts,
 * sort servers by ping, and adapt text edits and throttling to Kotlin flows. Each helper is
 * standalone, and none of them shares state with another, apart from the single lazily built error
 * adapter.
 */
package io.leftclick.android.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.text.format.Formatter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welsario.gamersvpn.R
import com.github.naixx.L
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.wireguard.config.BadConfigException
import com.wireguard.config.Config
import com.wireguard.config.Interface
import com.wireguard.config.Peer

import io.leftclick.network.ApiError
import io.leftclick.network.Device
import io.leftclick.persistence.DbServer

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

import retrofit2.HttpException

/**
 * Built once on first use, then shared by every apiError call.
 */
val errorAdapter by lazy {
    Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(ApiError::class.java)
}

fun HttpException.apiError(): ApiError? {
    // Reading the error body as a string consumes it, so a second apiError call on the same
    // exception cannot read it again.
    val body = response()?.errorBody()?.string()
    return if (body != null) {
        try {
            errorAdapter.fromJson(body)
        } catch (e: Exception) {
            // A body that is not valid ApiError JSON is logged and turned into null, never thrown.
            L.e(e)
            null
        }
    } else {
        null
    }
}

fun Activity.getCountryDrawable(country: String): Drawable? {
    return try {
        val code = country.lowercase(Locale.ENGLISH)
        // "do" is a Java keyword, so that flag drawable is named "do_"
        val identifier = resources.getIdentifier(
            if (code == "do") "do_" else code,
            "drawable",
            packageName
        )
        // An unknown code gives identifier 0, which makes getDrawable throw NotFoundException, so
        // this returns null.
        try {
            ContextCompat.getDrawable(this, identifier)!!
        } catch (e: Resources.NotFoundException) {
            null
        }
    } catch (e: Exception) {
        // Any other failure, such as the !! on a null drawable, falls back to the generic earth
        // icon.
        resources.getDrawable(R.drawable.ic_earth)
    }
}

val DbServer.displayCountry: String get() {
    // With an empty language, only the country code decides the name, which is shown in the
    // device's default locale.
    return Locale("", country).displayCountry
}

@Throws(BadConfigException::class)
fun Device.toWireguardConfig(): Config {
    // All traffic (IPv4 and IPv6) is routed through the one server peer; bad keys or addresses
    // throw BadConfigException.
    return Config.Builder().setInterface(
        Interface.Builder()
            .parsePrivateKey(private_key)
            .parseAddresses(address)
            .parseDnsServers("8.8.8.8")
            .build()
    ).addPeer(
        Peer.Builder()
            .parsePublicKey(server.public_key)
            .parseAllowedIPs("0.0.0.0/0, ::/0")
            .parseEndpoint("${server.endpoint}:${server.port}")
            .build()
    ).build()
}

suspend fun uptimeString(): String {
    var uptime: Long = 0
    val connectTime = UserKnobs.lastConnectTime()
    // With no recorded connect time (0), uptime stays 0 and the result is "0m:0s".
    if (connectTime != 0L) uptime = Date().time - connectTime
    // Example: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so
    // "1h:2m:5s".
    val hours = uptime / (1000 * 60 * 60)
    val minutes = uptime / (1000 * 60) % 60
    val seconds = (uptime / 1000).toInt() % 60
    return if (hours > 0) {
        "${hours}h:${minutes}m:${seconds}s"
    } else {
        "${minutes}m:${seconds}s"
    }
}

/** A byte count in the device's short size format, e.g. "1.2 MB". */
fun Context.formatBytes(bytes: Long): String = Formatter.formatShortFileSize(this, bytes)

// Servers without a measured ping (0) are sorted last
fun List<DbServer>.sortedByPing(): List<DbServer> =
    sortedBy { if (it.ping == 0L) Long.MAX_VALUE else it.ping }

@OptIn(ExperimentalCoroutinesApi::class)
suspend fun TextView.afterTextChanges() = callbackFlow<Editable> {
    val listener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable) {
            trySend(s)
        }

    }
    addTextChangedListener(listener)
    // The watcher is removed as soon as the collector stops, so the TextView does not keep calling
    // it.
    awaitClose { removeTextChangedListener(listener) }
}.onStart { emit(editableText) }

// Passes on only the first value of each windowDuration-long time window
@OptIn(FlowPreview::class)
fun <T> Flow<T>.throttleFirst(windowDuration: Long): Flow<T> = flow {
    // The first window starts when collection begins, not when the first value arrives.
    var windowStartTime = System.currentTimeMillis()
    var isEmitted = false
    collect { upstream ->
        val currentTime = System.currentTimeMillis()
        val delta = currentTime - windowStartTime
        if (delta >= windowDuration) {
            // The start moves forward by whole windows; for example, with a 1000 ms window, a
            // value 2500 ms after a start at 0 moves the start to 2000.
            windowStartTime += delta / windowDuration * windowDuration
            isEmitted = false
        }
        if (!isEmitted) {
            emit(upstream)
            isEmitted = true
        }
    }
}
