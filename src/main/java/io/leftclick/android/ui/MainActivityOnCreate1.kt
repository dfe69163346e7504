/*
 * Wraps TunnelViewModel.setTunnelStateWithPermissionsResult as a function object bound to one
 * model, so it can be passed wherever a Function3 of two booleans and a continuation is expected.
 */
package io.leftclick.android.ui

import io.leftclick.android.model.TunnelViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity 3, the name and the JVM signature describe the bound method: two primitive booleans, a
 * continuation and an Object result.
 */
class MainActivityOnCreate1(model: TunnelViewModel) : FunctionReferenceImpl(
    3,
    model,
    TunnelViewModel::class.java,
    "setTunnelStateWithPermissionsResult",
    "setTunnelStateWithPermissionsResult(ZZLkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0
), Function3<Boolean?, Boolean?, Continuation<*>?, Any?> {
    override fun invoke(p1: Boolean?, p2: Boolean?, p3: Continuation<*>?): Any? {
        val model = this.receiver as TunnelViewModel
        // A null argument throws NullPointerException here, before the model is called.
        val first = p1!!
        val second = p2!!
        // Runs the suspending call on the continuation handed in by the caller
        val setTunnelState: suspend () -> Any? = { model.setTunnelStateWithPermissionsResult(first, second) }
        // Returns the result directly if the call finishes without suspending; otherwise it
        // returns the suspended marker and resumes p3 later.
        @Suppress("UNCHECKED_CAST")
        return setTunnelState.startCoroutineUninterceptedOrReturn(p3 as Continuation<Any?>)
    }

}
