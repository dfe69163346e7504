// Stand-in for the Shadowsocks core library: a client's link to the in-process service.
package com.github.shadowsocks.aidl

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.bg.BaseService

class ShadowsocksConnection {
    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?)
        fun trafficUpdated(stats: TrafficStats)
        fun trafficPersisted()
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected()
        fun onBinderDied()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var callback: Callback? = null
    private val traffic = object : Runnable {
        override fun run() {
            if (BaseService.current == BaseService.State.Connected) callback?.trafficUpdated(BaseService.traffic())
            handler.postDelayed(this, bandwidthTimeout)
        }
    }

    /** Milliseconds between traffic updates while connected; 0 sends none. */
    var bandwidthTimeout = 0L
        set(value) {
            field = value
            handler.removeCallbacks(traffic)
            if (callback != null && value > 0) handler.postDelayed(traffic, value)
        }

    fun connect(context: Context, callback: Callback) {
        if (this.callback != null) return
        this.callback = callback
        BaseService.callbacks += callback
        // Reported at once, inside connect, by the in-process BaseService; the real connection
        // binds to the service and reports it later through Android's ServiceConnection.
        callback.onServiceConnected(BaseService)
        bandwidthTimeout = bandwidthTimeout
    }

    fun disconnect(context: Context) {
        val callback = callback ?: return
        this.callback = null
        handler.removeCallbacks(traffic)
        BaseService.callbacks -= callback
        callback.onServiceDisconnected()
    }
}
