// Stand-in for com.github.naixx.L: a small logger writing to android.util.Log.
package com.github.naixx

import android.util.Log

class L private constructor() {
    companion object Forest {
        private const val TAG = "L"

        private fun text(message: Array<out Any?>) = message.joinToString(" ")

        fun e(t: Throwable) {
            Log.e(TAG, t.toString(), t)
        }

        fun e(t: Throwable, vararg message: Any?) {
            Log.e(TAG, text(message), t)
        }

        fun e(t: Throwable, message: () -> Any?) {
            Log.e(TAG, message().toString(), t)
        }

        fun e(vararg message: Any?) {
            Log.e(TAG, text(message))
        }

        fun e(message: () -> Any?) {
            Log.e(TAG, message().toString())
        }

        fun w(message: Any?) {
            Log.w(TAG, message.toString())
        }

        fun i(message: Any?) {
            Log.i(TAG, message.toString())
        }

        fun d(message: Any?) {
            Log.d(TAG, message.toString())
        }
    }
}
