/*
 * Registers the device with the backend, keeps the server list in the local database, asks the
 * backend for a configuration for a chosen server and hands it to one of two VPN providers,
 * WireGuard or Shadowsocks. The UI reads everything through flows: state is rewritten by
 * changeServer, turnOffTunnel and a once-a-second updateState poll, while errors, servers,
 * filteredResults and currentServerCountry feed the screens. changeServer is the main path: it
 * marks a switch, stops the running tunnel, picks the engine, gets a config through
 * assignServerAndGetConfig, applies it and reconnects. connectionDelay holds at most one watcher
 * job that later turns the tunnel off if the connection never comes up.
 */
package io.leftclick.android.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.welsario.gamersvpn.R
import com.github.naixx.L
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.wireguard.android.backend.Tunnel
import io.leftclick.android.App
import io.leftclick.android.util.Analytics
import io.leftclick.android.util.Network
import io.leftclick.android.util.StringProvider
import io.leftclick.android.util.UserKnobs
import io.leftclick.android.util.apiError
import io.leftclick.network.CreateDevice
import io.leftclick.network.Device
import io.leftclick.network.Wire
import io.leftclick.persistence.DbServer
import io.leftclick.persistence.ServerDao
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException

/**
 * Fallback selection for currentServerCountry when UserKnobs.latestPlace holds nothing.
 */
val BEST_SERVER = DbServer("best_server", "best_country", "", false)

/**
 * Joins the messages of the whole cause chain, each followed by a space, using the class's simple
 * name when a message is null or blank; for example an IOException("timeout") caused by a
 * ConnectException with no message gives "timeout ConnectException ". The loop stops at a
 * throwable that is its own cause.
 */
fun Throwable.getFullMessage(): String {
	var error: Throwable? = this
	var string = ""
	while (error != null) {
		string += (if (error.message.isNullOrBlank()) error.javaClass.simpleName else error.message) + ' '
		if (error == error.cause) break
		error = error.cause
	}

	return string
}

class TunnelViewModel(
    val stringProvider: StringProvider,
    val dao: ServerDao,
    private val network: Network,
    private val workManager: WorkManager,
    val notificationServiceStarter: NotificationServiceStarter,
    private val processRestart: ProcessRestart,
    private val wireguardVpnProvider: WireguardVpnProvider,
) : ViewModel(), KoinComponent {
    /**
     * Set by a 403 from the backend; checkRegistration overwrites it from the device record, so it
     * can also be cleared there.
     */
    var banned = false
    /**
     * Single watcher job started by checkConnectionInTheFuture; it is cancelled by a newer
     * watcher, by a successful connection or by turnOffTunnel.
     */
    var connectionDelay: Job? = null
    /**
     * Read from App.inst on every access, so a replaced Wire instance is picked up without
     * rebuilding the view model.
     */
    val wire: Wire get() = App.inst.wire
    private val shadowsocksVpnProvider: ShadowsocksVpnProvider by inject()

    /**
     * Starts as WireGuard; changeServer flips it on retries and the Shadowsocks observer below
     * switches to it. vpnEngine mirrors it and is updated after each assignment.
     */
    var vpnProvider: VpnProvider = wireguardVpnProvider
    val vpnEngine = MutableStateFlow<VpnProvider.Engine>(wireguardVpnProvider.engine)

    /**
     * No replay: messages emitted with no subscriber are lost, and tryEmit returns false when two
     * messages already wait for a slow subscriber.
     */
    val errors = MutableSharedFlow<String?>(extraBufferCapacity = 2)
    /**
     * Shared with a replay of 999 while anyone collects; the sort by country runs after sharing,
     * so each collector sorts its own copy.
     */
    val servers = dao.getAll()
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 999)
        .map { list -> list.sortedBy { it.country } }
    var hasPremium = false
    val textChanges = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * Each new query cancels the previous one's collection. A blank query shows servers with a
     * non-blank country; otherwise a case-insensitive match on country or name is kept and the
     * stable sort moves countries starting with the query to the front, so "ger" lists Germany
     * before Niger while keeping country order within each group.
     */
    val filteredResults = textChanges
        .transformLatest { t ->
            L.e(t)
            emitAll(
                if (t.isBlank()) servers.map { list -> list.filter { it.country.isNotBlank() } }
                else servers
                    .map { list -> list.filter { it.country.contains(t, true) || it.name.contains(t, true) } }
                    .map { list -> list.sortedByDescending { it.country.startsWith(t, true) } }
            )
        }
    val loading = MutableStateFlow(false)
    val state = MutableStateFlow(UiState(VpnState.NOT_CONNECTED, 0, 0, 0, 0L, null, null))
    /**
     * No buffer: emit in updateState suspends until every subscriber has the value, and with none
     * the value is dropped.
     */
    val showReview = MutableSharedFlow<ShowReview>()
    val showCustomConnectMessage =
        MutableStateFlow<ConnectMessage?>(EmptyMessage)

    init {
        // Refresh the tunnel statistics once a second while the view model is alive
        viewModelScope.launch {
            delay(300)
            while (isActive) {
                updateState()
                delay(1000)
            }
        }
    }

    /**
     * Copied into UiState.tick and then incremented, so successive states differ and the state
     * flow publishes each poll even when the counters are unchanged.
     */
    var tick = 0L
    var needsUpdate = false
    val currentServerCountry = MutableStateFlow(
        UserKnobs.latestPlace ?: BEST_SERVER
    )

    init {
        L.i("----------------> ${currentServerCountry.value} ${UserKnobs.latestPlace}")
        // The StateFlow replays its current value, so the seed is written back at once and every
        // later selection is persisted.
        currentServerCountry
            .onEach { UserKnobs.latestPlace = it }
            .launchIn(viewModelScope)
    }

    /**
     * True for the whole of changeServer, failures included; while set, updateState never promotes
     * the state to CONNECTED.
     */
    var isSwitchingServers = false

    init {
        // Whenever the Shadowsocks connection reports UP, state checks and statistics are moved to
        // that provider.
        shadowsocksVpnProvider.connection.state
            .onEach {
                if (it == Tunnel.State.UP && vpnProvider != shadowsocksVpnProvider) {
                    L.e("restoring vpn provider")
                    vpnProvider = shadowsocksVpnProvider
                    vpnEngine.value = vpnProvider.engine
                }
            }
            .launchIn(viewModelScope)
    }

    val requestTogglingTunnel = MutableSharedFlow<Int>()

    /**
     * Cold flow: nothing toggles until the returned flow is collected; each requested value is
     * logged and then passed to toggleTunnel with the given helper.
     */
    fun subscribeTogglingTunnel(helper: TunnelPermissionHelper) = requestTogglingTunnel
        .onEach { TogglingFlowStartLogger()(it) }
        .map { toggleTunnel(helper, it) }

    fun CoroutineScope.toggleScope() = TogglingUnassignLauncher(this@TunnelViewModel)(this)

    fun checkAppVersion() {
        viewModelScope.launch { checkLatestAppVersion(this@TunnelViewModel) }
    }

    /**
     * When the tunnel is up the periodic ping worker is scheduled first; the daily check then runs
     * in this scope, and onFinished is called only when that check actually starts pinging.
     */
    suspend fun tryCheckPing(onFinished: () -> Unit = {}) {
        coroutineScope {
            if (vpnProvider.state() == Tunnel.State.UP) {
                pingAsync()
            }
            with(TunnelViewModelPingCheck(onFinished, this@TunnelViewModel)) { execute() }
        }
    }

    private suspend fun setTunnelState(permissionLauncher: TunnelPermissionHelper, checked: Boolean): Unit =
        coroutineScope {
            setTunnelStateWithPermissionsResult(checked, permissionLauncher.isPermissionGranted())
        }

    /**
     * Requests a config for server s, recovering from some HTTP errors with one extra request; an
     * error from that extra request propagates unchanged.
     */
    suspend fun assignServerAndGetConfig(s: String): Device {
        L.e("")
        val uuid = getUuid()
        try {
            return wire.assignServerAndGetConfig(uuid, s)
        } catch (e: HttpException) {
            // 502 removes s from the database and tries the first other stored server; 404
            // registers the device under the same uuid and requests s again.
            when (e.code()) {
                502 -> {
                    dao.deleteServer(s)
                    // Fall back to another server than the one that was just removed
                    val first = servers.first().firstOrNull { it.name != s }
                    if (first == null) {
                        throw e
                    } else {
                        return wire.assignServerAndGetConfig(uuid, first.name)
                    }
                }
                404 -> {
                    register(uuid)
                    return wire.assignServerAndGetConfig(uuid, s)
                }
            }
            // For the remaining statuses, API error code 18 turns the tunnel off and throws
            // NotPremiumException whatever the HTTP status.
            val apiError = e.apiError()
            if (apiError?.code == 18) {
                turnOffTunnel()
                throw NotPremiumException(e)
            } else {
                when (e.code()) {
                    403 -> {
                        turnOffTunnel()
                        banned = true
                        throw e
                    }
                    410 -> {
                        errors.emit(stringProvider.getString(R.string.error_message_410))
                        throw e
                    }
                    400 -> {
                        // The message shows the API code, e.g. "- 12", or no suffix when there is
                        // none. Code 17 shows nothing and returns the existing device, 12 retries
                        // s, 16 tries another stored server without deleting s, and any other code
                        // reaches the rethrow below.
                        val code = apiError?.code
                        if (code != 17) {
                            val reason = code?.let { "- $it" } ?: ""
                            errors.emit(
                                stringProvider.getString(R.string.error_message_400, reason)
                            )
                        }
                        when (code) {
                            17 -> return wire.getDevice(uuid)
                            12 -> return wire.assignServerAndGetConfig(uuid, s)
                            16 -> {
                                val first = servers.first().firstOrNull { it.name != s }
                                if (first == null) {
                                    throw e
                                } else {
                                    return wire.assignServerAndGetConfig(uuid, first.name)
                                }
                            }
                        }
                    }
                }
                throw e
            }
        }
    }

    /**
     * On a first attempt, s becomes both the current and the initial server. On a retry the
     * current server is kept and the provider flips between WireGuard and Shadowsocks, so repeated
     * retries alternate engines. Any failure leaves the state NOT_CONNECTED and is rethrown
     * wrapped in ChangeServerException; a cancellation is rethrown as it is.
     */
    suspend fun changeServer(
        s: DbServer,
        permissionLauncher: TunnelPermissionHelper,
        wasConnected: Boolean,
        firstAttempt: Boolean,
    ) {
        L.e("")

        Analytics.change_server_started()
        L.w(state.value.toString())
        L.w("newServer = $s")

        // On a retry only vpnState changes: CONNECTING when the tunnel is already up,
        // NOT_CONNECTED otherwise.
        state.update {
            it.copy(
                vpnState = if (it.vpnState.isTunnelUp()) VpnState.CONNECTING else VpnState.NOT_CONNECTED,
                currentServer = if (firstAttempt) s else it.currentServer,
                initialServer = if (firstAttempt) s else it.initialServer,
                updateTime = if (firstAttempt) System.currentTimeMillis() else it.updateTime,
            )
        }

        isSwitchingServers = true

        L.w(state.value.toString())

        try {
            // Starts the watcher that turns the tunnel off later if the new connection never comes
            // up.
            if (state.value.vpnState.isTunnelUp() && wasConnected) {
                checkConnectionInTheFuture(permissionLauncher)
            }
            // The tunnel is stopped before the provider may change, so the engine that is running
            // is the one taken down.
            if (vpnProvider.state() == Tunnel.State.UP) {
                L.e("disconnecting")
                setTunnelState(permissionLauncher, false)
            }

            if (!firstAttempt) {
                vpnProvider =
                    if (vpnProvider is WireguardVpnProvider) shadowsocksVpnProvider else wireguardVpnProvider
            }
            vpnEngine.value = vpnProvider.engine

            val config = assignServerAndGetConfig(s.name)

            vpnProvider.setTunnelConfig(config)

            setTunnelState(permissionLauncher, true)
            // The watcher is cancelled once the new tunnel has been requested without an
            // exception.
            if (wasConnected) {
                connectionDelay?.cancel()
            }
            if (firstAttempt) {
                currentServerCountry.value = s
            }
            // After success initialServer equals s even on a retry, while currentServer keeps the
            // earlier choice; updateState compares their names to decide on the custom connect
            // message.
            state.update { it.copy(initialServer = s) }

            if (vpnProvider.state() == Tunnel.State.UP) {
                pingAsync()
            }
            // A zero lastConnectTime makes the next CONNECTED poll count as the first connection
            // in updateState.
            UserKnobs.lastConnectTime(0L)

            Analytics.change_server_finished()
        } catch (e: Exception) {
            // Cancellation escapes unwrapped so the caller's coroutine can stop.
            if (e is CancellationException) throw e
            L.e(e)
            state.update { it.copy(vpnState = VpnState.NOT_CONNECTED) }
            Analytics.change_server_failed()
            throw ChangeServerException(e)
        } finally {
            // Cleared on every exit path so updateState can promote the state again.
            isSwitchingServers = false
        }
    }

    /**
     * Replaces any earlier watcher. The job runs the top-level checkConnectionInTheFuture for this
     * model on Dispatchers.IO, then turns the tunnel off if it was not cancelled meanwhile and the
     * state is still not up.
     */
    suspend fun checkConnectionInTheFuture(permissionLauncher: TunnelPermissionHelper) {
        connectionDelay?.cancel()
        L.e("checkConnectionInTheFuture ${state.value}")
        connectionDelay = viewModelScope.launch(Dispatchers.IO) {
            checkConnectionInTheFuture(this@TunnelViewModel, permissionLauncher)
            if (isActive && !state.value.vpnState.isTunnelUp()) {
                setTunnelState(permissionLauncher, false)
            }
        }
    }

    /**
     * Returns a Result, so failures surface only through onFailure below. With no stored id a new
     * device is registered; otherwise the device is fetched, a 404 registers it again under the
     * same id and a 403 turns the tunnel off and fails. Both paths call getServers, which
     * refreshes the stored server list.
     */
    suspend fun checkRegistration(): Result<Unit> = kotlin.runCatching {
        L.e("Checking registration ${UserKnobs.wireguardId.firstOrNull()}")
        val uuid = UserKnobs.deviceId()
        val (device, server) = if (uuid == null) {
            val device = register(uuid)
            device to (getServers().firstOrNull { it.premium == hasPremium } ?: getServers().first())
        } else {
            val device = try {
                wire.getDevice(uuid)
            } catch (e: HttpException) {
                when (e.code()) {
                    404 -> {
                        register(uuid)
                    }
                    403 -> {
                        turnOffTunnel()
                        throw e
                    }
                    else -> throw e
                }
            }
            val servers = getServers()
            var server = device.server.run { DbServer(name, country, city, false) }

            if (device.server.country.isBlank() || device.server.city.isBlank()) {
                servers.firstOrNull { it.premium == hasPremium }?.let { server = it }
            }
            device to server
        }
        banned = device.banned
        if (banned) {
            errors.emit(stringProvider.getString(R.string.error_message_403_banned))
            turnOffTunnel()
        }
    }.onFailure { e ->
        L.e(e)
        // API code 18 shows the premium message; any other HTTP status of 400 or more shows the
        // banned message, and 403 also sets banned.
        if (e is HttpException) {
            if (e.apiError()?.code == 18) {
                errors.tryEmit(stringProvider.getString(R.string.error_message_403_premium))
            } else {
                if (e.code() == 403) {
                    banned = true
                    errors.tryEmit(stringProvider.getString(R.string.error_message_403_banned))
                } else {
                    if (e.code() >= 400) {
                        errors.tryEmit(stringProvider.getString(R.string.error_message_403_banned))
                    }
                }
            }
        }
        if (e !is CancellationException) {
            L.e(e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        // The backend is unreachable although the device is online: switch to the proxy and retry
        if (e is SocketTimeoutException || e is ConnectException) {
            // The enableProxy check limits this to one retry; App.inst.scope is closed and cleared
            // before the new checkRegistration starts.
            if (!UserKnobs.enableProxy && Network.isInternetConnected(network.context)) {
                UserKnobs.enableProxy = true
                App.inst.scope?.close()
                App.inst.scope = null
                viewModelScope.launch { checkRegistration() }
            }
        }
        // Any IOException, including the timeouts above, resets the selected country to the first
        // stored server, when one is stored.
        if (e is IOException) {
            dao.firstServer()?.let { currentServerCountry.value = it }
        }
    }

    /**
     * Registers first when no id is stored; if that still stores none, the !! throws
     * NullPointerException.
     */
    suspend fun getUuid(): String {
        return UserKnobs.deviceId() ?: kotlin.run {
            checkRegistration()
            UserKnobs.deviceId()!!
        }
    }

    /**
     * Builds the list from the backend, keeping the stored ping of the server with the same city,
     * or 0 for a new city. An empty response leaves the database untouched but is still returned,
     * and loading is reset even when the request throws.
     */
    suspend fun getServers(): List<DbServer> {
        L.e("")
        try {
            loading.value = true
            val serverConfigs = wire.servers()
            val stored = dao.getAll().firstOrNull()
            val result = serverConfigs.map { serverConfig ->
                DbServer(
                    name = serverConfig.name,
                    country = serverConfig.country,
                    city = serverConfig.city,
                    premium = serverConfig.premium,
                    ping = stored?.firstOrNull { it.city == serverConfig.city }?.ping ?: 0L,
                    endpoint = serverConfig.endpoint,
                    port = serverConfig.port
                )
            }
            if (result.isNotEmpty()) {
                dao.replace(result)
            }
            return result
        } finally {
            loading.value = false
        }
    }

    /**
     * KEEP leaves an existing schedule in place on repeated calls. The tag equals the unique name,
     * so updateState can cancel this work by tag.
     */
    fun pingAsync() {
        L.e("")
        val sync = PeriodicWorkRequest
            .Builder(PingPeriodicWorker::class.java, 15, TimeUnit.MINUTES)
            .setInitialDelay(0, TimeUnit.SECONDS)
            .addTag("io.leftclick.android.constraints.SendDevicePeriodicWorker")
            .build()
        workManager.enqueueUniquePeriodicWork(
            "io.leftclick.android.constraints.SendDevicePeriodicWorker",
            ExistingPeriodicWorkPolicy.KEEP,
            sync
        )
    }

    /**
     * A null uuid yields a fresh random one; the id is stored only after createDevice returns, so
     * a failed call leaves UserKnobs unchanged.
     */
    suspend fun register(uuid: String?): Device {
        L.e("")
        val id = uuid ?: UUID.randomUUID().toString()
        val device = wire.createDevice(CreateDevice(id, App.os_version, App.hw_model))
        UserKnobs.deviceId(id)
        return device
    }

    /**
     * The second flag tells whether the user approved the VPN; the action reports its own errors
     * through [errors] and never throws.
     */
    suspend fun setTunnelStateWithPermissionsResult(checked: Boolean, userApproved: Boolean) {
        SetTunnelStateWithPermissionsResultAction(userApproved, this, checked)()
    }

    /**
     * Marks NOT_CONNECTED, stops the tunnel with userApproved passed as true, and resets
     * lastConnectTime so the next connection counts as the first one. The notification service is
     * stopped only for providers without a built-in notification, and the watcher is cancelled.
     */
    suspend fun turnOffTunnel() {
        L.e("turn off tunnel ${state.value}")
        state.update { it.copy(vpnState = VpnState.NOT_CONNECTED) }
        L.e(state.value)
        setTunnelStateWithPermissionsResult(false, true)
        UserKnobs.lastConnectTime(0L)
        if (!vpnProvider.hasBuildInNotification) {
            notificationServiceStarter.stop()
        }
        connectionDelay?.cancel()
    }

    /**
     * Does nothing until a device id exists and the provider is initialized. The state becomes
     * CONNECTED only when received bytes exceed UserKnobs.minDownload, the device is online and no
     * server switch is running; otherwise vpnState keeps its value, so this poll never downgrades
     * it.
     */
    suspend fun updateState(): Result<Unit> = kotlin.runCatching {
        if (UserKnobs.deviceId().isNullOrBlank() || !vpnProvider.isInitialized()) {
            return@runCatching
        }
        val stats = vpnProvider.getTunnelStats()

        val rx = stats.first
        val tx = stats.second
        val connected = Network.isInternetConnected(network.context)
        val active = System.currentTimeMillis() - state.value.updateTime > 0

        state.update {
            it.copy(
                vpnState = if (rx > UserKnobs.minDownload && connected && !isSwitchingServers && active) VpnState.CONNECTED else it.vpnState,
                downloaded = rx,
                uploaded = tx,
                tick = tick++,
            )
        }
        // First successful connection since the last reset
        if (state.value.vpnState == VpnState.CONNECTED && UserKnobs.lastConnectTime() == 0L) {
            connectionDelay?.cancel()
            showReview.emit(ReviewOn5Stars)

            if (!vpnProvider.hasBuildInNotification) {
                notificationServiceStarter.start()
            }
            // The connected server becomes the selected one, and a CustomConnectMessage is shown
            // when its name differs from initialServer's.
            state.value.currentServer?.let { current ->
                currentServerCountry.value = current
                L.e("---------------${state.value.vpnState}")
                if (current.name != state.value.initialServer?.name) {
                    showCustomConnectMessage.value = CustomConnectMessage(
                        state.value.initialServer!!, current
                    )
                }
            }

            // Recording the time makes this block run once per connection until lastConnectTime is
            // reset to 0.
            UserKnobs.lastConnectTime(System.currentTimeMillis())
            val initialServer = state.value.initialServer
            val currentServer = state.value.currentServer
            if (initialServer == currentServer) {
                Analytics.connection_use_vpn()
            } else {
                Analytics.connection_use_vpn_route(
                    initialServer?.name,
                    currentServer?.name,
                )
            }
        }

        // Stops the ping worker scheduled by pingAsync whenever the tunnel is down.
        if (state.value.vpnState == VpnState.NOT_CONNECTED) {
            workManager.cancelAllWorkByTag("io.leftclick.android.constraints.SendDevicePeriodicWorker")
        }
    }.onFailure {
        // Failures are only logged, so the polling loop in init keeps running.
        if (it !is CancellationException) {
            L.e(it)
        }
    }

    /**
     * Outcome of a toggle: Success, or Error carrying the exception.
     */
    interface ToggleState {
        object Success : ToggleState
        data class Error(val e: Exception) : ToggleState
    }

}
