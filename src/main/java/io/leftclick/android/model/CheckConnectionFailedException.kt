/*
 * Exception type wrapping the cause when a connection check fails.
 */
package io.leftclick.android.model

class CheckConnectionFailedException(cause: Exception) :
    Exception("CheckConnectionFailedException", cause)
