/*
 * A Room database callback that overrides none of its hooks.
 */
package io.leftclick.persistence

import androidx.room.RoomDatabase

class Callback : RoomDatabase.Callback()
