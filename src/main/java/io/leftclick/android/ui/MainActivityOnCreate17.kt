/*
 * Logs each traffic update pair at error level and does nothing else.
 */
package io.leftclick.android.ui

import com.github.naixx.L
import kotlin.Pair

class MainActivityOnCreate17 {
    operator fun invoke(trafficUpdated: Pair<Long, Long>) {
        L.e("-----------> trafficUpdated = $trafficUpdated ")
    }
}
