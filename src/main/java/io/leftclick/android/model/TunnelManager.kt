/*
 * onCreate scans the config store on the IO dispatcher and completes tunnels with one
 * ObservableTunnel per stored name, marked UP when the backend reports it running. create and
 * restoreState await that list, so they suspend until the scan finishes. Config reads and writes
 * go through ConfigStore, state changes go through Backend, and both run off the main thread.
 */
package io.leftclick.android.model

import android.content.Context
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.Statistics
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import io.leftclick.android.configStore.ConfigStore
import io.leftclick.android.model.details.SortedKeyedArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tunnels by name: configs live in the ConfigStore, states go through the Backend. The names of
 * running tunnels are saved after each state change so restoreState can bring them back.
 */
class TunnelManager(
    private val configStore: ConfigStore,
    private val coroutineScope: CoroutineScope,
    context: Context,
    private val backend: Backend
) {
    /**
     * Completed once, by onCreate, only after the full list is built; anything awaiting it stays
     * suspended until then.
     */
    val tunnels = CompletableDeferred<SortedKeyedArrayList<String, ObservableTunnel>>()
    /**
     * Holds only the RUNNING_TUNNELS name set.
     */
    private val prefs = context.getSharedPreferences("tunnel_manager", Context.MODE_PRIVATE)

    fun onCreate() {
        coroutineScope.launch(Dispatchers.IO) {
            val running = backend.runningTunnelNames
            val list = SortedKeyedArrayList<String, ObservableTunnel>()
            for (name in configStore.enumerate()) {
                // The config is left null here; the state reflects the backend's running names at
                // the moment of the scan.
                list.add(ObservableTunnel(this@TunnelManager, name, null, if (name in running) Tunnel.State.UP else Tunnel.State.DOWN))
            }
            tunnels.complete(list)
        }
    }

    suspend fun create(name: String, config: Config): ObservableTunnel {
        // The file is written first: a duplicate name throws IOException here, before anything is
        // added to the list.
        val saved = withContext(Dispatchers.IO) { configStore.create(name, config) }
        // The list stays sorted by name, and its add also rejects a duplicate key with
        // IllegalArgumentException.
        return ObservableTunnel(this, name, saved, Tunnel.State.DOWN).also { tunnels.await().add(it) }
    }

    suspend fun getTunnelConfig(tunnel: ObservableTunnel): Config =
        withContext(Dispatchers.IO) { configStore.load(tunnel.getName()) }.also { tunnel.config = it }

    // A running tunnel takes the new config at once.
    suspend fun setTunnelConfig(tunnel: ObservableTunnel, config: Config): Config = withContext(Dispatchers.IO) {
        // Keeps the tunnel's current state but hands the backend the new config before saving, so
        // a backend failure leaves the stored file unchanged.
        backend.setState(tunnel, tunnel.state, config)
        configStore.save(tunnel.getName(), config)
    }.also { tunnel.config = it }

    suspend fun setTunnelState(state: Tunnel.State, tunnel: ObservableTunnel): Tunnel.State {
        val config = tunnel.getConfig()
        return withContext(Dispatchers.IO) {
            backend.setState(tunnel, state, config).also {
                // Saves the backend's whole set of running names, not just this tunnel; apply
                // writes it in the background.
                prefs.edit().putStringSet(RUNNING_TUNNELS, backend.runningTunnelNames).apply()
            }
        }
    }

    suspend fun getTunnelStatistics(tunnel: ObservableTunnel): Statistics =
        withContext(Dispatchers.IO) { backend.getStatistics(tunnel) }

    // Brings back the tunnels that were running; unless forced, only while none is running.
    suspend fun restoreState(force: Boolean) {
        // Example: with force false and any tunnel already running, nothing is restored.
        if (!force && backend.runningTunnelNames.isNotEmpty()) return
        // Nothing was ever saved, so there is nothing to bring back.
        val saved = prefs.getStringSet(RUNNING_TUNNELS, null) ?: return
        // Runs one tunnel at a time. A failure stops the remaining ones, and saved names that are
        // no longer in the list are skipped.
        tunnels.await().filter { it.getName() in saved }.forEach { setTunnelState(Tunnel.State.UP, it) }
    }

    private companion object {
        const val RUNNING_TUNNELS = "running_tunnels"
    }
}
