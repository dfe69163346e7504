/*
 * Ignores every drawer menu selection; returning false also leaves the tapped item unmarked as
 * selected.
 */
package io.leftclick.android.ui

import android.view.MenuItem
import com.google.android.material.navigation.NavigationView

class NavigationItemSelectedListener(private val activity: MainActivity) :
    NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return false
    }
}
