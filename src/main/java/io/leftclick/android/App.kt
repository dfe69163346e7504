/*
 * Starts the app's dependency graph. onCreate stores the instance in inst, makes sure WorkManager
 * is set up, and then replaces any running Koin with one built from appModule. appModule registers
 * services as singletons made by factory objects, a "network" scope, and the TunnelViewModel. On
 * first read, wire opens that scope, keeps it in scope, and resolves Wire from it. UserKnobs
 * reaches the app through inst, so inst must be set before any setting is read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package io.leftclick.android

import android.app.Application
import android.os.Build
import androidx.datastore.preferences.core.PreferenceDataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.work.Configuration
import androidx.work.WorkManager
import com.github.shadowsocks.bg.PingProvider
import com.welsario.gamersvpn.BuildConfig
import com.wireguard.android.backend.Backend
import io.leftclick.android.model.TunnelViewModel
import io.leftclick.android.util.UserKnobs
import io.leftclick.network.Wire
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.dsl.onOptions
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module

class App : Application() {
	/**
	 * MainScope runs on the main thread with a SupervisorJob, so one failed child does not cancel
	 * its siblings.
	 */
	val coroutineScope = MainScope()
	/**
	 * Lazy, so the DataStore over the "user_knobs" file is built once per App and shared through
	 * inst, since only one DataStore should own a file.
	 */
	val preferencesDataStore by lazy {
		PreferenceDataStore(PreferenceDataStoreFactory.create { preferencesDataStoreFile("user_knobs") })
	}

	/** The network objects of [AppModuleScopeBlock]; closing it makes the next use build them again. */
	var scope: Scope? = null
	/**
	 * The first read creates the scope and later reads reuse it; each read resolves Wire from that
	 * scope.
	 */
	val wire: Wire
		get() = (scope ?: getKoin().createScope("network", named("network")).also { scope = it }).get()

	/**
	 * Each single is built once, when first requested, except GoBackend, which is built as soon as
	 * Koin starts.
	 */
	private val appModule = module {
		single(definition = CoroutineScopeFactory(this@App))
		single(definition = PreferencesDataStoreFactory(this@App))
		single(definition = ProcessRestartFactory(this@App))
		single(definition = AppDatabaseFactory)
		single(definition = FileConfigStoreFactory).onOptions(ConfigStoreSecondaryTypes)
		// Built at start so the always-on callback is in place before the system starts the VPN service.
		single(createdAtStart = true, definition = GoBackendFactory) bind Backend::class
		single(definition = TunnelManagerFactory)
		single(definition = WireguardVpnProviderFactory)
		single(definition = ShadowsocksPingProviderFactory) bind PingProvider::class
		single(definition = NetworkFactory)
		single(definition = NotificationServiceStarterFactory)
		single(definition = StringProviderFactory)
		// it holds the caller's parameters; the !! throws NullPointerException if the factory
		// returns no WorkManager.
		single<WorkManager> { WorkManagerFactory(this, it)!! }
		scope(named("network"), AppModuleScopeBlock)
		// Each get() is resolved by type among the definitions above; for example, Backend is
		// resolved through the bind on GoBackend.
		viewModel { TunnelViewModel(get(), get(), get(), get(), get(), get(), get()) }
	}

	private fun getKoin() = org.koin.core.context.GlobalContext.get()

	override fun onCreate() {
		super.onCreate()
		inst = this
		// WorkManager.initialize throws if WorkManager is already initialized, hence the check.
		if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().build())
		// startKoin fails while a Koin is already running, so any earlier one is stopped first.
		stopKoin()
		startKoin {
			androidContext(this@App)
			modules(appModule)
		}
	}

	companion object {
		lateinit var inst: App
		/** The promoted app's store page and invite text for the promo screens. */
		val links = mapOf("market" to "market://details?id=com.sample.token", "invite" to "https://t.me/sampletoken")
		/**
		 * Empty when the platform gives no release name, so USER_AGENT can still be built.
		 */
		val os_version: String = Build.VERSION.RELEASE ?: ""
		val hw_model: String by lazy { DeviceModelName() }
		/**
		 * Example: release 14 and model X give "<application id>/14 (X)".
		 */
		val USER_AGENT by lazy { "${BuildConfig.APPLICATION_ID}/$os_version ($hw_model)" }
	}
}

/**
 * Reduces the settings flow to its dark-mode flag alone.
 */
fun Flow<UserKnobs.Knobs>.userKnobsFlow() = map { it.dark_mode }
