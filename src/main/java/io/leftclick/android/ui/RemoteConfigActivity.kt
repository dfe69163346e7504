/*
 * Acts as a launch gate. On the first launch it fetches and activates Firebase Remote Config,
 * marks the launch as done, then asks WeldaLor.tryShow to take over. If tryShow returns false, it
 * opens MainActivity and finishes. Later launches go straight to MainActivity.
 */
package io.leftclick.android.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import weldalor.WeldaLor

import io.leftclick.android.App
import io.leftclick.android.util.UserKnobs

class RemoteConfigActivity : AppCompatActivity() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Check which request we're responding to
        if (requestCode == 78412) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!UserKnobs.firstLaunchHappened) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig.fetchAndActivate().addOnCompleteListener {
                // This is set in the completion listener whatever the outcome, so a failed fetch
                // still counts as the first launch.
                UserKnobs.firstLaunchHappened = true
                val links = App.links
                // When tryShow returns true, this activity stays open. Only a result arriving with
                // request code 78412 then moves on to MainActivity.
                if (!WeldaLor.tryShow(this, links)) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
