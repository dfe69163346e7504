/*
 * The DataStore entries are read and written through suspend calls and flows, and the
 * SharedPreferences ones through plain properties. Each has a default for when nothing is stored.
 * Both stores are reached through App.inst on every access, so App.onCreate must run before any
 * setting is read. latestPlace keeps a DbServer as JSON text in latestPlace_.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.leftclick.android.util

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.leftclick.android.App
import io.leftclick.persistence.DbServer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The user's stored settings: plain values in SharedPreferences, suspend ones in the app's DataStore.
 */
object UserKnobs {
	/**
	 * Stored by name; valueOf throws IllegalArgumentException for a stored name it does not know.
	 */
	enum class ApiSource { REMOTE_CONFIG }

	class Knobs(val dark_mode: Boolean)

	/**
	 * Both getters look up App.inst on every access, so they fail until App.onCreate has set it.
	 */
	private val prefs get() = App.inst.getSharedPreferences("user_knobs", Context.MODE_PRIVATE)
	private val store get() = App.inst.preferencesDataStore
	private val DEVICE_ID = stringPreferencesKey("device_id")
	private val LAST_CONNECT_TIME = longPreferencesKey("last_connect_time")
	private val DARK_MODE = booleanPreferencesKey("dark_mode")

	/**
	 * A reflection-based adapter that turns latestPlace into JSON text and back.
	 */
	val placeMoshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(DbServer::class.java)

	class KnobsStore(val data: Flow<Knobs>)

	/**
	 * Returns a new KnobsStore on each read; dark mode reads false until it is stored.
	 */
	val dataStore get() = KnobsStore(store.data.map { Knobs(it[DARK_MODE] ?: false) })
	/**
	 * Emits null while no device id is stored, then each stored value after that.
	 */
	val wireguardId get() = store.data.map { it[DEVICE_ID] }

	/**
	 * Reads the current snapshot once; the overload that takes an id writes it.
	 */
	suspend fun deviceId(): String? = store.data.first()[DEVICE_ID]
	suspend fun deviceId(id: String) { store.edit { it[DEVICE_ID] = id } }
	/**
	 * 0 when no connect time was ever stored.
	 */
	suspend fun lastConnectTime(): Long = store.data.first()[LAST_CONNECT_TIME] ?: 0L
	suspend fun lastConnectTime(time: Long) { store.edit { it[LAST_CONNECT_TIME] = time } }

	var apiSource: ApiSource
		get() = ApiSource.valueOf(prefs.getString("apiSource", null) ?: ApiSource.REMOTE_CONFIG.name)
		set(value) = prefs.edit().putString("apiSource", value.name).apply()
	/**
	 * Storing null removes the key, so later reads fall back to RemoteConfig.prodUrl again.
	 */
	var apiUrl: String?
		get() = prefs.getString("apiUrl", null) ?: RemoteConfig.prodUrl
		set(value) = prefs.edit().putString("apiUrl", value).apply()
	/**
	 * Not stored; always returns RemoteConfig.prodKey.
	 */
	val apiKey get() = RemoteConfig.prodKey
	var enableProxy: Boolean
		get() = prefs.getBoolean("enableProxy", false)
		set(value) = prefs.edit().putBoolean("enableProxy", value).apply()
	var firstLaunchHappened: Boolean
		get() = prefs.getBoolean("firstLaunchHappened", false)
		set(value) = prefs.edit().putBoolean("firstLaunchHappened", value).apply()
	var referrerProcessed: Boolean
		get() = prefs.getBoolean("referrerProcessed", false)
		set(value) = prefs.edit().putBoolean("referrerProcessed", value).apply()
	var installedOn: Long
		get() = prefs.getLong("installedOn", 0L)
		set(value) = prefs.edit().putLong("installedOn", value).apply()
	var lastPingUpdate: Long
		get() = prefs.getLong("lastPingUpdate", 0L)
		set(value) = prefs.edit().putLong("lastPingUpdate", value).apply()
	var rating: Int
		get() = prefs.getInt("rating", 0)
		set(value) = prefs.edit().putInt("rating", value).apply()
	var longConnectionError: Int
		get() = prefs.getInt("longConnectionError", 0)
		set(value) = prefs.edit().putInt("longConnectionError", value).apply()
	/**
	 * The raw JSON behind latestPlace; getString's default gives blank text when unset, which
	 * latestPlace reads as null.
	 */
	var latestPlace_: String
		get() = prefs.getString("latestPlace", "")!!
		set(value) = prefs.edit().putString("latestPlace", value).apply()
	/**
	 * Blank text, or JSON that fails to parse, reads as null instead of throwing.
	 */
	var latestPlace: DbServer?
		get() = latestPlace_.takeUnless { it.isBlank() }?.let { runCatching { placeMoshi.fromJson(it) }.getOrNull() }
		set(value) { latestPlace_ = placeMoshi.toJson(value) }
	/**
	 * Has no setter here; false when unset.
	 */
	val emulateIncorrectWireguard get() = prefs.getBoolean("emulateIncorrectWireguard", false)
	/** Bytes received before a tunnel counts as connected. */
	val minDownload get() = prefs.getLong("minDownload", 0L)
	/**
	 * Defaults to 10000 for this one and 40000 for maxSwitchServerDelay when unset.
	 */
	val switchServerDelay get() = prefs.getLong("switchServerDelay", 10_000L)
	val maxSwitchServerDelay get() = prefs.getLong("maxSwitchServerDelay", 40_000L)
}
