/*
 * Holds a lazily configured Firebase Remote Config instance and exposes its keys as delegated
 * properties; activateThanFetch pulls and applies newer values.
 */
package io.leftclick.android.util

import com.welsario.gamersvpn.R
import com.github.naixx.L
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object RemoteConfig {
    /**
     * 31200 seconds is 8 h 40 min; fetches inside that window are served from cache.
     */
    private val minimumFetchIntervalInSeconds = 31200L

    val instance: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance().apply {
            setDefaultsAsync(R.xml.remote_config_defaults)
            setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds).build())
        }
    }

    val prodUrl by StringProp("https://backend.example/v1/")
    val prodKey by StringProp("hqGAp2quWd5hIefHU54u1qkVmJuMSbiiB5D6KbQs4cclLvvov4bZjRJ0DNbjMvt2ISI=")
    val dnsResolvedIp by StringProp()
    val proxyHost by StringProp()
    val proxyPort by LongProp()
    val latestAppVersion by LongProp()

    /**
     * Only success reaches onSuccess; failures are just logged, so callers get no callback on
     * error.
     */
    fun activateThanFetch(onSuccess: () -> Unit) {
        instance.fetchAndActivate()
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener(L.Forest::e)
    }
}
