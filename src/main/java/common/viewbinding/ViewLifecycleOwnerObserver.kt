/*
 * Lifecycle observer that ignores every event except onDestroy, which throws NullPointerException,
 * so the observed owner reaching the destroyed state fails at that call.
 */
package common.viewbinding

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class ViewLifecycleOwnerObserver : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onDestroy(owner: LifecycleOwner): Unit = throw NullPointerException()
    override fun onPause(owner: LifecycleOwner) = Unit
    override fun onResume(owner: LifecycleOwner) = Unit
    override fun onStart(owner: LifecycleOwner) = Unit
    override fun onStop(owner: LifecycleOwner) = Unit
}
