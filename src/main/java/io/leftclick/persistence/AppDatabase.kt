/*
 * A Room database holding only the DbServer table, reached through serverDao.
 */
package io.leftclick.persistence

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [DbServer::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun serverDao(): ServerDao
}
