/*
 * Saves the server (possibly null) as JSON in UserKnobs; a serialization failure stores an empty
 * string.
 */
package io.leftclick.android.model

import io.leftclick.android.util.UserKnobs
import io.leftclick.persistence.DbServer

suspend fun saveLatestPlace(server: DbServer?) {
    try {
        UserKnobs.latestPlace_ = UserKnobs.placeMoshi.toJson(server)
    } catch (e: Exception) {
        UserKnobs.latestPlace_ = ""
    }
}
