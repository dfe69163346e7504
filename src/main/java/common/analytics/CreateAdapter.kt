package common.analytics

import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements the analytics interface [T] with a proxy that hands every call to [logger].
 */
internal inline fun <reified T : Any> createAdapter(noinline logger: (String, List<String>, List<Any?>) -> Unit): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java), AnalyticsInvocationHandler(ConcurrentHashMap(), logger)) as T
