/*
 * Connect message for an error tied to a starting server, where each instance gets its own
 * sequence number, so two errors for the same server never compare equal.
 */
package io.leftclick.android.model

import io.leftclick.persistence.DbServer

class ErrorMessage(val initialServer: DbServer) : ConnectMessage {

    private companion object {
        var counter = 0L
    }

    /**
     * Taken from the shared counter at construction: the first instance gets 0, the next gets 1,
     * and so on.
     */
    private val uniqueMessageCounter = counter++

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorMessage) return false

        if (initialServer != other.initialServer) return false
        if (uniqueMessageCounter != other.uniqueMessageCounter) return false

        return true
    }

    override fun hashCode(): Int {
        var result = initialServer.hashCode()
        result = 31 * result + uniqueMessageCounter.hashCode()
        return result
    }

    override fun toString(): String {
        return "ErrorMessage(initialServer=$initialServer, uniqueMessageCounter=$uniqueMessageCounter)"
    }
}
