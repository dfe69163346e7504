/*
 * Holds searched servers; the term is accepted but never stored.
 */
package io.leftclick.android.ui

import io.leftclick.persistence.DbServer

class SearchResults(term: String, override val servers: List<DbServer>) : ServerResults
