/*
 * Serves as a base activity that, below Android 10, follows the stored dark_mode flag. It collects
 * the data store in lifecycleScope, so collection stops when the activity is destroyed, and sets
 * AppCompat's default night mode to YES or NO. On Android 10 and later nothing is set here.
 */
package io.leftclick.android.ui

import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope

import io.leftclick.android.util.UserKnobs

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

abstract class ThemeChangeAwareActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            UserKnobs.dataStore.data.map { knobs -> knobs.dark_mode }.onEach { useDarkMode ->
                val mode = if (useDarkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
                // The mode is set only when it differs, so repeated emissions of the same flag
                // leave the current mode untouched.
                if (AppCompatDelegate.getDefaultNightMode() != mode) AppCompatDelegate.setDefaultNightMode(mode)
            }.launchIn(lifecycleScope)
        }
    }
}
