package io.leftclick.android.util

import com.wireguard.config.BadConfigException

/**
 * User texts for tunnel failures that the callers' own branches do not cover; null for anything else.
 * Wrapping exceptions (e.g. ChangeServerException) are looked through to their innermost cause.
 */
object ErrorMessages {
    /**
     * generateSequence stops at the first null cause, so last() is the innermost one; a throwable
     * with no cause is its own.
     */
    operator fun get(e: Throwable): String? = when (val cause = generateSequence(e) { it.cause }.last()) {
        is BadConfigException -> "The server sent a configuration that cannot be used: ${cause.message}"
        else -> null
    }
}
