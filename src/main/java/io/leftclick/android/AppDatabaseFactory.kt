/*
 * Builds the Room database file servers.db from the scope's Context and returns only its
 * ServerDao, so callers reach the stored servers through that DAO alone.
 */
package io.leftclick.android

import android.content.Context
import androidx.room.Room
import io.leftclick.persistence.AppDatabase
import io.leftclick.persistence.Callback
import io.leftclick.persistence.ServerDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppDatabaseFactory : (Scope, ParametersHolder) -> ServerDao {
	override fun invoke(scope: Scope, holder: ParametersHolder): ServerDao {
		// Each invoke builds a new database instance; on a schema version mismatch the tables are
		// dropped and recreated, and queries may run on the main thread.
		return Room.databaseBuilder(scope.get<Context>(), AppDatabase::class.java,
			"servers.db"
		)
			.addCallback(Callback())
			.fallbackToDestructiveMigration()
			.allowMainThreadQueries()
			.build()
			.serverDao()
	}
}
