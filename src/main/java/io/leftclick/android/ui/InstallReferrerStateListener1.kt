/*
 * Reads the Play install referrer once the client's connection setup finishes, picks the
 * utm_medium value out of the referrer query string and reports it to Analytics. It then marks the
 * referrer as processed in UserKnobs. The listener holds the client it reports on, so it can read
 * the details and end the connection from inside the callback. Only the OK branch ends the
 * connection or sets the flag.
 */
package io.leftclick.android.ui

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.github.naixx.L

import io.leftclick.android.util.Analytics
import io.leftclick.android.util.UserKnobs

class InstallReferrerStateListener1(
    val referrerClient: InstallReferrerClient
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Response codes other than the three listed fall through and do nothing.
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                // Connection established.
                val response: ReferrerDetails = referrerClient.installReferrer
                val referrerUrl = response.installReferrer
                val referrerClickTime = response.referrerClickTimestampSeconds
                val appInstallTime = response.installBeginTimestampSeconds
                val instantExperienceLaunched = response.googlePlayInstantParam
                // The string is split with no URL decoding: "utm_source=x&utm_medium=cpc" gives
                // {utm_source: x, utm_medium: cpc}, a piece with no "=" maps to null, "a=b=c"
                // keeps only "b", and a repeated key keeps its last value.
                val params = referrerUrl.split("&")
                val map = mutableMapOf<String?, String?>()
                params.forEach {
                    val split = it.split("=")
                    map[split.getOrNull(0)] = split.getOrNull(1)
                }
                // This is null when the referrer has no utm_medium key, and that null is passed on
                // to Analytics as it is.
                val utm_medium = map["utm_medium"]
                L.e(referrerUrl)
                L.e(referrerClickTime)
                L.e(appInstallTime)
                L.e(instantExperienceLaunched)
                Analytics.install_referrer(utm_medium)
                UserKnobs.referrerProcessed = true
                referrerClient.endConnection()
            }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                // API not available on the current Play Store app.
                L.e("Referrer status", "Not supported")
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                // Connection couldn't be established.
                L.e("Referrer status", "service unavailable")
            }
        }
    }

    /**
     * Nothing is retried here after a disconnect.
     */
    override fun onInstallReferrerServiceDisconnected() {}
}
