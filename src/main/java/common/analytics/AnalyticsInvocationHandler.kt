/*
 * Handles calls on a dynamic proxy of an analytics interface. A call that matches a default body
 * in AnalyticsBase's DefaultImpls runs that body with the proxy as the instance. Any other call
 * goes to the logger with its name, its Param names and its arguments, then returns null. The
 * shared cache keeps one CallableMethod per Method, so annotations are read once per method.
 */
package common.analytics

import io.leftclick.android.util.AnalyticsBase
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

internal class AnalyticsInvocationHandler(
    private val serviceMethodCache: ConcurrentHashMap<Method, CallableMethod>,
    logger: (String, List<String>, List<Any?>) -> Unit,
) : InvocationHandler {

    private val implClass = AnalyticsBase::class.java
    private val analyticsCall: (
        methodName: String,
        parameterNames: List<String>,
        parameters: List<Any>,
    ) -> Unit = logger

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {

        // Null when the method takes no arguments; otherwise a copy that can be spread into the
        // reflective call below.
        val args = args?.toList()?.toTypedArray()

        // Default interface method bodies live in the generated DefaultImpls classes,
        // whose static methods take the interface instance as the first parameter.
        val defaultImpl =
            implClass.declaredClasses.filter { it.name.contains("DefaultImpls") }
                .flatMap { subClass ->
                    subClass.declaredMethods.toList()
                }
                .firstOrNull { m ->
                    m.name == method.name && m.parameterTypes.drop(1).toTypedArray()
                        .contentEquals(method.parameterTypes)
                }

        if (defaultImpl != null) {
            return if (args != null) {
                defaultImpl.invoke(this, proxy, *args)
            } else {
                defaultImpl.invoke(this, proxy)
            }
        }

        val callableMethod = serviceMethodCache.getOrPut(method) {
            CallableMethod(
                name = method.name,
                parameterNames =
                method.parameterAnnotations.flatMap {
                    // Unannotated parameters add no name, so fun a(@Param("x") x: Int, y: Int)
                    // logs the names [x] alongside two arguments.
                    it.filterIsInstance<Param>().map { it.value }
                },
            )
        }

        analyticsCall(
            callableMethod.name,
            callableMethod.parameterNames,
            args?.toList() ?: emptyList(),
        )

        return null
    }
}
