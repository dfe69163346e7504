// Stand-in for the Shadowsocks core library: the profile database, kept in memory.
package com.github.shadowsocks.database

object PrivateDatabase {
    val profileDao = ProfileDao()

    class ProfileDao {
        private val profiles = LinkedHashMap<Long, Profile>()
        private var lastId = 0L

        @Synchronized
        fun create(profile: Profile): Long {
            profile.id = ++lastId
            profiles[profile.id] = profile
            return profile.id
        }

        @Synchronized
        fun getById(id: Long): Profile? = profiles[id]

        @Synchronized
        fun nextOrder(): Long? = profiles.values.maxOfOrNull { it.userOrder }?.plus(1)
    }
}
