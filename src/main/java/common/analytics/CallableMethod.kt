/*
 * Holds a proxied method's name and its Param-annotated parameter names, cached per Method.
 */
package common.analytics

data class CallableMethod(
    val name: String,
    val parameterNames: List<String>,
)
