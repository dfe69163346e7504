package io.leftclick.network

import com.squareup.moshi.JsonClass

/**
 * A device as returned by the API.
 */
@JsonClass(generateAdapter = true)
data class Device(
    val uuid: String,
    val address: String?,
    val public_key: String,
    val private_key: String,
    val ss_password: String?,
    val server: Server,
    val active: Boolean,
    val banned: Boolean,
    val premium: Boolean,
    val data: Int,
    val premium_expire: Any?,
    val online_at: Any?,
    val created_at: String,
    val updated_at: String
)
