/*
 * Wraps a Context so callers resolve string resources, with optional format arguments, through one
 * object.
 */
package io.leftclick.android.util

import android.content.Context
import androidx.annotation.StringRes

/**
 * Retrieves strings from [Context]'s resources.
 */
class StringProvider(val context: Context) {
  fun getString(@StringRes resId: Int, vararg formatArgs: Any): String {
    return context.getString(resId, *formatArgs)
  }
}
