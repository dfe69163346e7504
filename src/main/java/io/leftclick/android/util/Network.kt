/*
 * Answers connectivity questions through companion functions that query ConnectivityManager or
 * system settings fresh on each call, so nothing is cached between calls.
 */
package io.leftclick.android.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import io.leftclick.android.ui.MainActivity

@Suppress("DEPRECATION")
class Network(val context: Context) {

    companion object {

        fun isMobileEnabled(activity: MainActivity): Boolean {
            val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // True once any known network reports cellular transport; a network whose capabilities
            // come back null counts as false.
            return connectivityManager.allNetworks.any {
                connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
            }
        }

        fun isWifiEnabled(activity: MainActivity): Boolean {
            val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.allNetworks.any {
                connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
            }
        }

        fun isAirplaneModeOn(activity: MainActivity): Boolean {
            // A missing setting falls back to 0, so any nonzero stored value reads as airplane
            // mode on.
            return Settings.System.getInt(activity.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        }

        fun networkDetails(activity: MainActivity): NetworkCapabilities? {
            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Null when there is no active network or its capabilities cannot be read.
            return cm.getNetworkCapabilities(cm.activeNetwork)
        }

        fun isInternetConnected(context: Context): Boolean {

            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // Only presence is tested: an active network with readable capabilities, whatever
            // those capabilities contain.
            return connectivityManager.activeNetwork != null && connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null

        }

    }
}
