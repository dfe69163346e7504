/*
 * Checks two parts of MainActivity's error handling. With the API reporting latestAppVersion 92,
 * the connect button shows an update dialog whose positive button opens the app's store page.
 * showMessage turns a timeout, an HTTP 403 and a NotPremiumException into their own toasts.
 */
package io.leftclick.android.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welsario.gamersvpn.R
import io.leftclick.android.AppTest
import io.leftclick.android.model.NotPremiumException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class UpdateAndErrorsTest : AppTest() {
    @Test
    fun connectShowsUpdateDialogWhenApiVersionIsAbove91() {
        api.latestAppVersion = 92
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = startMain()
        // Waits for the background version check to set needsUpdate before pressing connect.
        assertTrue(pumpUntil { main.tunnelViewModel.needsUpdate })
        main.binding.connectBtn.root.performClick()
        pump(300)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.app_update_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        pump(100)
        val market = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals(Uri.parse("market://details?id=com.welsario.gamersvpn"), market.data)
    }

    @Test
    fun showMessageNamesTimeoutBanAndPremiumFailures() {
        val main = startMain()
        // Builds a Retrofit HttpException for an error response with the given status code and a
        // "{}" body.
        fun http(code: Int) = HttpException(Response.error<Any>(code, "{}".toResponseBody()))
        // Each pair is an exception and the toast it must produce. The NotPremiumException wraps a
        // 400, so the exception type, not the status code, picks the premium text.
        mapOf(
            SocketTimeoutException("timeout") to R.string.no_server_error_message,
            http(403) to R.string.error_message_403_banned,
            NotPremiumException(http(400)) to R.string.error_message_403_premium,
        ).forEach { (e, text) ->
            main.showMessage(e)
            assertEquals(main.getString(text), ShadowToast.getTextOfLatestToast())
        }
    }
}
