// Stand-in for the Shadowsocks core library: Core (application, current profile, service start).
package com.github.shadowsocks

import android.app.Application
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import org.koin.core.context.GlobalContext

object Core {
    val app: Application get() = GlobalContext.get().get()
    var currentProfile: Profile? = null
        private set

    fun switchProfile(id: Long): Profile? = PrivateDatabase.profileDao.getById(id).also { currentProfile = it }

    fun startService() = BaseService.start()
}
