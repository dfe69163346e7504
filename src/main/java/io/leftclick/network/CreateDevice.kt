package io.leftclick.network

import com.squareup.moshi.JsonClass

/**
 * Device data sent to the API when registering a device.
 */
@JsonClass(generateAdapter = true)
data class CreateDevice(
    val uuid: String,
    val os_version: String,
    val hw_model: String
)
