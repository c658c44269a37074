package app.bridge

import messaging.MethodHandler
import plugin.MethodResult

/** MethodCall — A method call; around a MethodResult, a reply; around the keyboard handler, its channel handler. */
class MethodCall(val method: Any?, val arguments: Any? = null) : MethodHandler {

    fun reply(value: Any?) {
        (method as MethodResult).success(value)
    }

    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (call.method) {
            "getKeyboardState" -> {
                result.success((method as ProxyHandler).target ?: HashMap<Any?, Any?>())
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
