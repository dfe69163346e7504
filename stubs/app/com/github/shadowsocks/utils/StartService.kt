// Stand-in for the Shadowsocks core library: asks for the VPN permission, then starts the service.
package com.github.shadowsocks.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract
import com.github.shadowsocks.Core

class StartService : ActivityResultContract<Void?, Boolean>() {
    override fun getSynchronousResult(context: Context, input: Void?) =
        if (VpnService.prepare(context) != null) null else SynchronousResult(true).also { Core.startService() }

    override fun createIntent(context: Context, input: Void?): Intent = VpnService.prepare(context)!!

    override fun parseResult(resultCode: Int, intent: Intent?) =
        (resultCode == Activity.RESULT_OK).also { if (it) Core.startService() }
}
