/*
 * Lifecycle observer whose onCreate and onDestroy callbacks throw NullPointerException, while
 * pause, resume, start and stop do nothing.
 */
package common.viewbinding

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class ViewBindingLifecycleObserver : DefaultLifecycleObserver {
    /**
     * Any lifecycle that dispatches ON_CREATE to this observer fails here, including the catch-up
     * dispatch when it is added.
     */
    override fun onCreate(owner: LifecycleOwner): Unit = throw NullPointerException()
    override fun onDestroy(owner: LifecycleOwner): Unit = throw NullPointerException()
    override fun onPause(owner: LifecycleOwner) = Unit
    override fun onResume(owner: LifecycleOwner) = Unit
    override fun onStart(owner: LifecycleOwner) = Unit
    override fun onStop(owner: LifecycleOwner) = Unit
}
