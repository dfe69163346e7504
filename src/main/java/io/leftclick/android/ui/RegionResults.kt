/*
 * Holds a server list as a ServerResults with nothing extra.
 */
package io.leftclick.android.ui

import io.leftclick.persistence.DbServer

class RegionResults(override val servers: List<DbServer>) : ServerResults
