package io.leftclick.network

import com.squareup.moshi.JsonClass

/**
 * An error returned by the API.
 */
@JsonClass(generateAdapter = true)
data class ApiError(
    val code: Int,
    val message: String?,
)
