// Stand-in for the Shadowsocks core library: the proxy service, run in process with no real proxy.
package com.github.shadowsocks.bg

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

object BaseService : IShadowsocksService {
    enum class State { Idle, Connecting, Connected, Stopping, Stopped }

    private const val CLOSE = "com.github.shadowsocks.CLOSE"
    private const val RELOAD = "com.github.shadowsocks.RELOAD"
    private const val CONNECT_MILLIS = 500L
    private const val RX_PER_MILLI = 40L
    private const val TX_PER_MILLI = 8L

    @Volatile
    var current = State.Idle
        private set
    override val state get() = current.ordinal
    val callbacks = CopyOnWriteArraySet<ShadowsocksConnection.Callback>()

    private val handler = Handler(Looper.getMainLooper())
    private var receiverContext: Context? = null
    private var ping: Job? = null
    private var rx = 0L
    private var tx = 0L
    private var since = 0L

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stop()
            if (intent.action == RELOAD) start()
        }
    }

    private val connected = Runnable {
        since = SystemClock.elapsedRealtime()
        change(State.Connected)
        val provider = GlobalContext.getOrNull()?.getOrNull<PingProvider>()
        if (provider != null) ping = CoroutineScope(Dispatchers.Main).launch { while (true) provider.pingDelayed(false) }
    }

    fun start() {
        handler.post {
            if ((current == State.Connecting || current == State.Connected) && receiverContext === Core.app) return@post
            receiverContext = Core.app.also {
                ContextCompat.registerReceiver(it, receiver, IntentFilter(CLOSE).apply { addAction(RELOAD) },
                    ContextCompat.RECEIVER_NOT_EXPORTED)
            }
            rx = 0
            tx = 0
            change(State.Connecting)
            // Connected follows after a fixed 500 ms with no network work, whereas the real
            // service reports Connected only once its proxy is running.
            handler.postDelayed(connected, CONNECT_MILLIS)
        }
    }

    private fun stop() {
        if (current != State.Connecting && current != State.Connected) return
        handler.removeCallbacks(connected)
        ping?.cancel()
        ping = null
        change(State.Stopping)
        receiverContext?.unregisterReceiver(receiver)
        receiverContext = null
        change(State.Stopped)
    }

    /** Totals of the current session; they grow with the time spent connected. */
    fun traffic(): TrafficStats {
        val now = SystemClock.elapsedRealtime()
        if (current == State.Connected) {
            // Totals are computed from connected time, not counted: 2000 ms since the last call
            // adds 80000 to rx and 16000 to tx, where the real service counts the bytes its proxy
            // moves.
            rx += (now - since) * RX_PER_MILLI
            tx += (now - since) * TX_PER_MILLI
        }
        since = now
        return TrafficStats(rx, tx)
    }

    private fun change(state: State) {
        current = state
        callbacks.forEach { it.stateChanged(state, Core.currentProfile?.host) }
    }
}
