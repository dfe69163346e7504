/*
 * Main dashboard screen of a VPN client, which renders flows from TunnelViewModel and sends taps
 * back to it. Its collectors for state, errors, current server, connect messages, review prompts
 * and toggle results are started in onCreate. A connect tap passes premium, ping, update, network
 * and ban checks, then emits a numbered request into requestTogglingTunnel. A 10-second reconnect
 * throttle lives in canReconnectMillis: it holds Long.MAX_VALUE while a connect is pending and is
 * stamped with the current time once a state reaches CONNECTED. Each state passes through
 * updateUi, which redraws traffic counters, the button, the status text with animated dots, and
 * the elapsed connection time. A Shadowsocks service connection is bound in onCreate and released
 * in onDestroy.
 */
package io.leftclick.android.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.text.Html
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope

import com.welsario.gamersvpn.BuildConfig
import com.welsario.gamersvpn.R
import com.welsario.gamersvpn.databinding.MainActivityBinding
import com.android.installreferrer.api.InstallReferrerClient
import com.github.naixx.L
import com.github.shadowsocks.utils.StartService
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics

import common.toast

import io.leftclick.android.PremiumActivity
import io.leftclick.android.model.BEST_SERVER
import io.leftclick.android.model.ConnectMessage
import io.leftclick.android.model.CustomConnectMessage
import io.leftclick.android.model.ErrorMessage
import io.leftclick.android.model.NotPremiumException
import io.leftclick.android.model.ReviewAlways
import io.leftclick.android.model.ReviewOn5Stars
import io.leftclick.android.model.ShadowsocksServiceConnection
import io.leftclick.android.model.TunnelPermissionHelper
import io.leftclick.android.model.TunnelViewModel
import io.leftclick.android.model.UiState
import io.leftclick.android.model.VpnState
import io.leftclick.android.model.getFullMessage
import io.leftclick.android.util.Analytics
import io.leftclick.android.util.ErrorMessages
import io.leftclick.android.util.Network
import io.leftclick.android.util.NetworkDiagnosticError
import io.leftclick.android.util.ReviewHelper
import io.leftclick.android.util.UserKnobs
import io.leftclick.android.util.displayCountry
import io.leftclick.android.util.formatBytes
import io.leftclick.android.util.getCountryDrawable
import io.leftclick.android.util.throttleFirst
import io.leftclick.persistence.DbServer

import java.io.IOException
import java.net.SocketTimeoutException
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.concurrent.CancellationException

import jj.u6e6u6d6u6e7

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import retrofit2.HttpException

class MainActivity : BaseActivity() {
    /**
     * Built on first access; the NONE mode skips locking, which holds as long as it is only read
     * from main-thread code such as lifecycle callbacks and lifecycleScope coroutines.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        MainActivityViewBinding1(this)()
    }

    /**
     * First resolved in onCreate, when the permission helper is built, so it exists before any of
     * its flows are collected.
     */
    val tunnelViewModel: TunnelViewModel by lazy(LazyThreadSafetyMode.NONE) {
        MainActivityViewModel1(this, MainActivityTunnelViewModel2(this))()
    }

    val shadowsocksServiceConnection: ShadowsocksServiceConnection by lazy { ShadowsocksServiceConnection() }
    /**
     * Registered while the activity is being constructed, because the Activity Result API requires
     * registration before STARTED; the result callback ignores the outcome.
     */
    private val connectStartService = registerForActivityResult(StartService()) { }


    /**
     * Incremented after each emission, so successive toggle requests carry distinct values 0, 1, 2
     * and so on.
     */
    private var toggleRequestId = 0

    var prevLocation: String? = null
    /**
     * Holds the last shown displayCountry, so onServerChanged can toast only on a real change of
     * country and stay silent for the first server after launch.
     */
    var prevServer: String? = null
    private var toast: Toast? = null
    /**
     * Assigned at the end of onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestPermissionLauncher: ActivityResultLauncher<String>

    lateinit var tunnelPermissionHelper: TunnelPermissionHelper
    /**
     * Starts 11 s in the past, so the first tap sees a gap of at least 11000 ms, above the 10000
     * ms limit in checkCanConnect, and is let through.
     */
    private var canReconnectMillis = System.currentTimeMillis() - 11000
    /**
     * Same 11-second head start; it is reset to the current time whenever a server is picked in
     * onActivityResult.
     */
    var canReconnectCountryMillis = System.currentTimeMillis() - 11000

    /**
     * Animated values run 0..4, giving zero to four trailing dots, one full cycle per second,
     * repeating until cancelled in updateUi or onDestroy.
     */
    private val connectingAnimator = ValueAnimator.ofInt(0, 4).apply {
        repeatCount = ValueAnimator.INFINITE
        duration = 1000L
        addUpdateListener { animation ->
            // Cycles trailing dots on the status text while connecting
            val text = binding.connected.text.trimEnd('.')
            binding.connected.text = text.toString() + ".".repeat(animation.animatedValue as Int)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        u6e6u6d6u6e7.`ۦۖ۫`(this)
        super.onCreate(savedInstanceState)


        // The helper calls the view model's setTunnelStateWithPermissionsResult through this binding.
        @Suppress("UNCHECKED_CAST")
        tunnelPermissionHelper = TunnelPermissionHelper(
            this, MainActivityOnCreate1(tunnelViewModel) as suspend (Boolean, Boolean) -> Unit
        )

        // In this variant the call returns Unit and changes nothing.
        setupVariantUi(binding)


        val usePlaySDK = BuildConfig.USE_IN_APP_PURCHASE

        // The build flag shows or hides the premium entry in two places; the toolbar view is
        // looked up as nullable because the layout may not contain it.
        if (usePlaySDK) {
            findViewById<View?>(R.id.action_premium)?.visibility = View.VISIBLE
            binding.navigationView.menu.findItem(R.id.action_premium).isVisible = true
        } else {
            findViewById<View?>(R.id.action_premium)?.visibility = View.GONE
            binding.navigationView.menu.findItem(R.id.action_premium).isVisible = false
        }


        binding.actionSettings.setOnClickListener(OpenDrawerClickListener(this))

        findViewById<TextView>(R.id.version).text = getString(R.string.version2, "8.0.53")


        // Returns true for every item, so each one is treated as handled, but only the premium
        // item starts an activity.
        binding.navigationView.setNavigationItemSelectedListener { item ->
            if (item.itemId == R.id.action_premium) {
                startActivity(Intent(this, PremiumActivity::class.java))
            }
            true
        }
        binding.rateUsMenu.setOnClickListener {
            showRating("menu")
        }

        // Hides the message and its dim background together, since onConnectMessage shows them
        // together.
        binding.connectionMessageClose.setOnClickListener {
            binding.connectionMessage.visibility = View.GONE
            binding.transparentBg2.visibility = View.GONE
        }

        findViewById<View?>(R.id.rateView)?.setOnClickListener {
            showRating("rate_view")
        }

        // Sets the button before the first state arrives from the view model.
        setOnOffButtonActive(VpnState.NOT_CONNECTED)

        // Runs once, the first time the activity is started. Clearing first keeps a new shield
        // animation from stacking on an old one.
        lifecycleScope.launchWhenStarted {

            binding.connectBtn.run {
                shieldMedium.clearAnimation()
                shieldBig.clearAnimation()
                bigShieldAnimation(677, 500, 3000, this)
                mediumShieldAnimation(677, 500, 3000, this)
            }
        }


        // These collectors run in lifecycleScope, so they live until the activity is destroyed,
        // including while it is stopped.
        tunnelViewModel.errors.onEach { error ->
            toast(error)
        }.launchIn(lifecycleScope)

        // updateUi suspends, so the collector handles one state at a time, in order.
        tunnelViewModel.state.onEach(::updateUi).launchIn(lifecycleScope)

        tunnelViewModel.currentServerCountry.onEach(::onServerChanged).launchIn(lifecycleScope)

        tunnelViewModel.showCustomConnectMessage.onEach(::onConnectMessage).launchIn(lifecycleScope)
        // ReviewAlways always opens the review flow; ReviewOn5Stars opens it only when the stored
        // rating is exactly 5.
        tunnelViewModel.showReview.onEach { showReview ->
            if (showReview == ReviewAlways || (showReview == ReviewOn5Stars && UserKnobs.rating == 5)) {
                ReviewHelper(this).process(5f)
            }
        }.launchIn(lifecycleScope)

        binding.connectBtn.root.setOnClickListener(ConnectPermissionClickListener(this))
        (binding.selectedServer.parent as View).setOnClickListener(ConnectClickListener(this))

        // Setting the BEST_SERVER sentinel goes through the currentServerCountry collector, which
        // calls onServerChanged to show the generic label.
        binding.optimalServerBtn.setOnClickListener {
            tunnelViewModel.currentServerCountry.value = BEST_SERVER

        }

        // Launched on its own so onCreate does not wait for the registration check.
        lifecycleScope.launch {
            tunnelViewModel.checkRegistration()
        }

        // Failed toggles come back as ToggleState.Error and are shown through showMessage; other
        // toggle states are ignored here.
        tunnelViewModel.subscribeTogglingTunnel(tunnelPermissionHelper)
            .onEach { toggleState ->
                if (toggleState is TunnelViewModel.ToggleState.Error) {
                    showMessage(toggleState.e)
                }
            }.launchIn(lifecycleScope)

        // The referrer is queried only while UserKnobs.referrerProcessed is false.
        if (!UserKnobs.referrerProcessed) {
            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            referrerClient.startConnection(InstallReferrerStateListener1(referrerClient))
        }



        // On first launch this stores the install time. On later launches, once three days have
        // passed and no rating was given, the review dialog opens on every onCreate. Example:
        // installed Monday 10:00, the dialog first opens on a launch after Thursday 10:00.
        if (UserKnobs.installedOn == 0L) {
            UserKnobs.installedOn = System.currentTimeMillis()
        } else if (LocalDateTime.ofInstant(Instant.ofEpochMilli(UserKnobs.installedOn), ZoneId.systemDefault())
                .plusDays(3)
                .isBefore(LocalDateTime.now()) && UserKnobs.rating < 1
        ) showRating("mandatory_review")


        // Paired with disconnect in onDestroy.
        shadowsocksServiceConnection.connect(this)


        // Stats go through throttleFirst with a 15_000 ms window before reaching the handler.
        shadowsocksServiceConnection.stats.throttleFirst(15_000)
            .onEach(MainActivityOnCreate17()::invoke)
            .launchIn(lifecycleScope)


        // Registered inside onCreate, which is still before STARTED, as the Activity Result API
        // requires.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission(), NotificationPermissionResultListener(this))


    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the animator stops its update listener from writing to the binding after
        // destruction.
        connectingAnimator.cancel()
        shadowsocksServiceConnection.disconnect(this)
    }

    override fun onResume() {
        super.onResume()
        Analytics.screen("Dashboard")
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so needsUpdate is fresh when onConnectButton reads it.
        tunnelViewModel.checkAppVersion()
    }

    /**
     * Returns true when a connect is allowed. Long.MAX_VALUE means a connect is pending and is let
     * through at once; without this check the subtraction would give a huge negative diff and
     * block it. Otherwise it toasts the wait in whole seconds and returns false. Example: a diff
     * of 3500 ms gives 6500 / 1000 + 1 = 7 seconds, and a diff of 9999 gives 1.
     */
    fun checkCanConnect(isCountry: Boolean, canReconnectMillis: Long): Boolean {
        if (canReconnectMillis == Long.MAX_VALUE) return true
        val diff = (System.currentTimeMillis() - canReconnectMillis)
        if (diff < 10_000) {
            val secondsToReconnect = (10_000 - diff) / 1000 + 1

            val pluralsId = if (isCountry) R.plurals.wait_to_reconnect_country else R.plurals.wait_to_reconnect

            val message = resources.getQuantityString(pluralsId, secondsToReconnect.toInt(), secondsToReconnect)

            // Cancels the previous toast so repeated taps replace it instead of queuing more
            // toasts.
            toast?.cancel()

            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply {
                show()

            }


        } else {

            return true
        }

        return false
    }

    /**
     * Counters show real bytes only while CONNECTED and zero in every other state. isActivated is
     * set only for a nonzero value, so the styling follows whether data flowed.
     */
    fun updateTrafficStats(uiState: UiState) {
        val downloaded = if (uiState.vpnState == VpnState.CONNECTED) uiState.downloaded else 0L
        val uploaded = if (uiState.vpnState == VpnState.CONNECTED) uiState.uploaded else 0L

        val formatDownloadedBytes = formatBytes(downloaded)
        val formatUploadedBytes = formatBytes(uploaded)

        binding.apply {
            uploadingSpeed.text = formatUploadedBytes
            downloadingSpeed.text = formatDownloadedBytes
            uploadingSpeed.isActivated = uploaded > 0
            downloadingSpeed.isActivated = downloaded > 0
        }

    }


    fun showUpdateDialog() {
        MaterialAlertDialogBuilder(this).apply {
            setTitle(R.string.app_name)
            setMessage(R.string.app_update_message)
            // The positive button hands off to MarketLinkClickListener.
            setPositiveButton(android.R.string.ok, MarketLinkClickListener(this@MainActivity))
        }.show()
    }


    /**
     * Logs every throwable, but sends it to Crashlytics only when it is not a cancellation or
     * IOException. The first matching branch picks the toast. The ErrorMessages mapping wins over
     * everything, and SocketTimeoutException must come before IOException because it is a
     * subclass. An unmatched throwable with a null message shows nothing.
     */
    fun showMessage(e: Throwable) {
        L.e(e)
        if (e !is CancellationException && e !is IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        val message = e.message
        when {
            ErrorMessages.get(e) != null -> toast(ErrorMessages.get(e)!!)
            e is SocketTimeoutException -> toast(R.string.no_server_error_message)
            e is IOException -> toast(R.string.network_error_message)
            e is NotPremiumException -> toast(R.string.error_message_403_premium)
            e is HttpException && e.code() == 403 -> toast(R.string.error_message_403_banned)
            message != null -> toast(getString(R.string.network_generic_error_message, e.getFullMessage()))
        }
    }


    /**
     * Works in three guarded stages. A failure in the traffic stats or in the button, cycle and
     * status text stage logs and returns, skipping the later stages. A failure in the animator,
     * throttle and elapsed-time stage is only logged.
     */
    private suspend fun updateUi(state: UiState) {
        try {
            updateTrafficStats(state)
        } catch (e: Throwable) {
            logFailure(e)
            return
        }

        val vpnState = state.vpnState

        try {
            setOnOffButtonActive(vpnState)

            updateUiCycle(state)

            // The when covers every VpnState value, so each state sets a status text; the dot
            // animator appends to whatever text is set here.
            binding.connected.setText(
                when (vpnState) {
                    VpnState.NOT_CONNECTED -> R.string.not_connected
                    VpnState.CONNECTING -> R.string.connecting
                    VpnState.CONNECTED -> R.string.connected
                    VpnState.PING_CHECK -> R.string.checking_ping

                }
            )
        } catch (throwable: Throwable) {
            logFailure(throwable)
            return
        }


        try {


            when {
                (vpnState == VpnState.CONNECTING || vpnState == VpnState.PING_CHECK) -> {
                    if (!connectingAnimator.isRunning) {
                        connectingAnimator.start()
                    }
                }

                else -> {
                    if (connectingAnimator.isRunning) {
                        connectingAnimator.cancel()
                    }
                }
            }

            // Once a pending connect reaches CONNECTED, the Long.MAX_VALUE marker becomes the
            // current time. A later reconnect is then held for 10 s from this moment.
            if (vpnState == VpnState.CONNECTED && canReconnectMillis == Long.MAX_VALUE) {
                canReconnectMillis = System.currentTimeMillis()
            }

            updateElapsedTime()
        } catch (e: Throwable) {
            logFailure(e)
        }

    }

    /**
     * Cancellation is expected when coroutines end with the lifecycle, so it is not logged.
     */
    private fun logFailure(e: Throwable) {
        if (e !is CancellationException) {
            L.e(e)
        }
    }

    /**
     * The premium and ping checks run first and return before the coroutine starts or the phone
     * vibrates. The ping check compares the server label with the checking_ping text that
     * onServerChanged leaves in place.
     */
    @SuppressLint("MissingPermission")
    fun onConnectButton() {
        if (!tunnelViewModel.hasPremium && tunnelViewModel.currentServerCountry.value.premium) {
            toast("This is premium only server!")
            startActivityForResult(Intent(this, PremiumActivity::class.java), -1)
            return
        }

        if (binding.selectedServer.text == getString(R.string.checking_ping)) {
            toast(R.string.checking_ping)
            return

        }

        lifecycleScope.launch {
            try {

                if (tunnelViewModel.needsUpdate) {
                    showUpdateDialog()

                } else {
                    val isConnected = Network.isInternetConnected(this@MainActivity)
                    if (!isConnected) {
                        // Collects the localized reasons; it stays empty when airplane mode is off
                        // and both Wi-Fi and mobile data are enabled, and then the long toast is
                        // skipped.
                        var errorMsg = ""
                        if (Network.isAirplaneModeOn(this@MainActivity))
                            errorMsg += getString(R.string.airplane_mode_enabled)
                        if (!Network.isWifiEnabled(this@MainActivity))
                            errorMsg += getString(R.string.wifi_not_enabled)
                        if (!Network.isMobileEnabled(this@MainActivity))
                            errorMsg += getString(R.string.mobile_data_not_enabled)

                        val error = NetworkDiagnosticError(
                            Network.isAirplaneModeOn(this@MainActivity),
                            Network.isWifiEnabled(this@MainActivity),
                            Network.isMobileEnabled(this@MainActivity)
                        )
                        L.e(error)
                        L.e(Network.networkDetails(this@MainActivity))
                        // Writes the network details to the Crashlytics log before recording the
                        // exception, so the report carries them.
                        FirebaseCrashlytics.getInstance().log("${Network.networkDetails(this@MainActivity)}")
                        FirebaseCrashlytics.getInstance().recordException(error)

                        toast(R.string.network_error_message)
                        if (errorMsg.isNotBlank()) {
                            Toast.makeText(
                                this@MainActivity,
                                errorMsg.trim(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    // Without a network only a tunnel that is up may be toggled
                    if (isConnected || tunnelViewModel.state.value.vpnState.isTunnelUp()) {
                        // Order of checks: a ban blocks everything, a connect or ping check in
                        // progress blocks, a tunnel that is down goes through the 10-second
                        // throttle, and a tunnel that is up is toggled off with no throttle.
                        if (tunnelViewModel.banned) {
                            toast(R.string.error_message_403_banned)
                        } else if (isNonCancellableConnectionState) {
                            toast("Please wait, while we connect you to VPN.")
                        } else if (!tunnelViewModel.state.value.vpnState.isTunnelUp()) {
                            if (checkCanConnect(false, canReconnectMillis)) {
                                // Marks the connect as pending until updateUi sees CONNECTED.
                                canReconnectMillis = Long.MAX_VALUE
                                tunnelViewModel.requestTogglingTunnel.emit(toggleRequestId++)
                            }
                        } else {
                            tunnelViewModel.requestTogglingTunnel.emit(toggleRequestId++)
                        }
                    }
                }

            } catch (e: Throwable) {
                logFailure(e)
                showMessage(e)
            }
            // Runs after every attempt, including failed ones, so the screen reflects the real
            // state.
            tunnelViewModel.updateState()
        }
        // Vibration fires at tap time, before the coroutine's result is known; a missing vibrator
        // service is only logged.
        try {
            (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(150)
        } catch (e: Exception) {
            L.e("No vibrator found")
        }
    }

    /**
     * A null or any other message type returns without showing anything. The text goes through
     * Html.fromHtml, so the strings may carry markup.
     */
    private fun onConnectMessage(message: ConnectMessage?) {
        val string = when (message) {
            is CustomConnectMessage -> getString(
                R.string.error_connect_changed_server,
                message.initialServer.country,
                message.initialServer.city,
                message.currentServer.country,
                message.currentServer.city
            )

            is ErrorMessage -> getString(
                R.string.error_connect_failed_firewall,
                message.initialServer.country,
                message.initialServer.city
            )

            else -> return
        }
        binding.connectionMessage.visibility = View.VISIBLE
        binding.transparentBg2.visibility = View.VISIBLE
        binding.connectionMessageText.text = Html.fromHtml(string)
    }

    /**
     * For BEST_SERVER it shows the generic label and earth icon and leaves prevServer and
     * prevLocation unchanged. For a real server the flag changes only if a drawable exists. The
     * server label is left alone while it shows the checking_ping text.
     */
    private fun onServerChanged(server: DbServer) {
        L.e("place = $server")
        if (server != BEST_SERVER) {
            val countryDrawable = getCountryDrawable(server.country)
            if (countryDrawable != null) {
                binding.countryFlag.setImageDrawable(countryDrawable)
            }
            val city = server.city
            if (prevServer != server.displayCountry) {
                if (!prevServer.isNullOrEmpty()) {
                    toast(getString(R.string.connected_to_country, server.displayCountry, city))
                }
            }
            prevServer = server.displayCountry
            prevLocation = city
            if (binding.selectedServer.text != getString(R.string.checking_ping)) {
                binding.selectedServer.text = server.displayCountry
                findViewById<TextView?>(R.id.cityLocation)?.text = city
            }
        } else {
            binding.selectedServer.setText(R.string.best_performance_server)
            binding.countryFlag.setImageResource(R.drawable.ic_earth)
        }
    }

    /**
     * True during PING_CHECK or CONNECTING, the states in which onConnectButton refuses a new
     * toggle.
     */
    val isNonCancellableConnectionState: Boolean
        get() {
            with(tunnelViewModel) {
                return state.value.vpnState == VpnState.PING_CHECK || state.value.vpnState == VpnState.CONNECTING
            }
        }

    /**
     * Applied to every state in updateUi; the optimal-server button is hidden while the tunnel is
     * up, so the server cannot be reset to BEST_SERVER mid-session.
     */
    private val updateUiCycle: (UiState) -> Unit = { state ->
        MainActivityUpdateUiCycle1(this)(state)
        binding.optimalServerBtn.visibility = if (state.vpnState.isTunnelUp()) View.GONE else View.VISIBLE
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 123123 with RESULT_OK is handled. The "item" extra must hold a
        // DbServer, or the !! or the cast throws. A missing network only adds a warning toast, and
        // the selection still goes ahead.
        if (requestCode == 123123 && resultCode == RESULT_OK) {
            val dbServer = data!!.getSerializableExtra("item") as DbServer

            val connectivityManager =
                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

            if (connectivityManager.activeNetwork == null || connectivityManager.getNetworkCapabilities(
                    connectivityManager.activeNetwork
                ) == null
            ) {
                toast(R.string.network_error_message)
            }
            lifecycleScope.launch {
                tunnelViewModel.currentServerCountry.value = dbServer
                // With the tunnel up, selectRegion switches to the new server; otherwise only the
                // stored choice changes.
                if (tunnelViewModel.state.value.vpnState.isTunnelUp()) selectRegion(dbServer)
            }
            // Stamps the country-change throttle, the timestamp checkCanConnect reads when called
            // with isCountry true.
            canReconnectCountryMillis = System.currentTimeMillis()
        }
    }

    /**
     * Logs the review screen with the caller's source tag, then shows the rating dialog.
     */
    fun showRating(name: String) {
        Analytics.view_review_page()
        Analytics.screen("Review", name)
        RateDialogFragment().show(supportFragmentManager, null)

    }

    /** Hook for a build variant's own views; this variant shows the shared layout as it is. */
    private fun setupVariantUi(binding: MainActivityBinding) = Unit

    @SuppressLint("SetTextI18n")
    suspend fun updateElapsedTime() {
        val lastConnectTime = UserKnobs.lastConnectTime()

        with(binding) {
            val diff = Date().time - lastConnectTime
            connectedTime.visibility = View.VISIBLE

            if (diff >= 0 && lastConnectTime != 0L) {
                val connectivityManager =
                    getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

                if (connectivityManager.activeNetwork != null && connectivityManager.getNetworkCapabilities(
                        connectivityManager.activeNetwork
                    ) != null
                ) {
                    val diffHours = diff / (60 * 60 * 1000)
                    val diffMinutes = diff / (60 * 1000) % 60
                    val diffSeconds = (diff / 1000).toInt() % 60
                    if (diffHours > 0) {
                        connectedTime.text = "${diffHours}h:${diffMinutes}m:${diffSeconds}s"
                    } else {
                        connectedTime.text = "${diffMinutes}m:${diffSeconds}s"
                    }
                    return
                }
            }
            connectedTime.text = null
            connectedTime.visibility = View.INVISIBLE
        }
    }
}
