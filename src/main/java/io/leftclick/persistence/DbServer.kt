/*
 * A Room row for one server, keyed by name; it is Serializable so it can travel as an intent
 * extra.
 */
package io.leftclick.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class DbServer(
    @PrimaryKey val name: String,
    val country: String,
    val city: String,
    @JvmField val premium: Boolean,
    val ping: Long = 0L,
    val endpoint: String = "",
    val port: Int = 0,
) : Serializable
