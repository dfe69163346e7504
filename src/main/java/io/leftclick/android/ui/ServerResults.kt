/*
 * Splits a server list into free and premium using each server's premium flag.
 */
package io.leftclick.android.ui

import io.leftclick.persistence.DbServer

interface ServerResults {

	val servers: List<DbServer>

	val free: List<DbServer> get() = servers.filter { !it.premium }

	val premium: List<DbServer> get() = servers.filter { it.premium }
}
