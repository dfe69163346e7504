/*
 * Suspending top-level wrapper that forwards straight to the view model's checkRegistration.
 */
package io.leftclick.android.model

suspend fun checkRegistration(model: TunnelViewModel) {
    model.checkRegistration()
}
