/*
 * A no-argument function object that does nothing when called.
 */
package io.leftclick.android.model

object PingResetNoop : () -> Unit {
	override fun invoke()  {
	}
}
