/*
 * Room access to the DbServer table: a flow of all rows, single-row reads and deletes, per-city
 * ping updates, and replace, which swaps out the whole table.
 */
package io.leftclick.persistence

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ServerDao {
    @Query("SELECT * FROM DbServer")
    abstract fun getAll(): Flow<List<DbServer>>

    /**
     * There is no ORDER BY, so the returned row is not fixed; returns null when the table is
     * empty.
     */
    @Query("SELECT * FROM DbServer LIMIT 1")
    abstract suspend fun firstServer(): DbServer?

    @Query("DELETE FROM DbServer WHERE name = :name")
    abstract suspend fun deleteServer(name: String)

    /**
     * Sets the ping of every server in that city, not just one server.
     */
    @Query("UPDATE DbServer SET ping = :ping WHERE city = :city")
    abstract suspend fun updatePing(city: String, ping: Long)

    @Query("DELETE FROM DbServer")
    protected abstract suspend fun deleteAll()

    @Insert
    protected abstract suspend fun insertAll(servers: List<DbServer>)

    /**
     * The delete and insert commit together. If insertAll fails, for example when two servers
     * share a name under the default abort rule, the old rows stay.
     */
    @Transaction
    open suspend fun replace(servers: List<DbServer>) {
        deleteAll()
        insertAll(servers)
    }
}
