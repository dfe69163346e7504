/*
 * Reads the first user knobs value from the data store once and sets the app-wide night mode: true
 * selects night, false day.
 */
package io.leftclick.android

import androidx.appcompat.app.AppCompatDelegate
import io.leftclick.android.util.UserKnobs
import kotlinx.coroutines.flow.first

suspend fun applyNightMode() {
    AppCompatDelegate.setDefaultNightMode(
        if (UserKnobs.dataStore.data.userKnobsFlow().first())
            AppCompatDelegate.MODE_NIGHT_YES
        else
            AppCompatDelegate.MODE_NIGHT_NO
    )
}
