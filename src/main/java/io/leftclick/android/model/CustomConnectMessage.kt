/*
 * Connect message holding an initial and a current server, compared by both.
 */
package io.leftclick.android.model

import io.leftclick.persistence.DbServer

data class CustomConnectMessage(val initialServer: DbServer, val currentServer: DbServer) :
    ConnectMessage
