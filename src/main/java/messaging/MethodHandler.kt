package messaging

import app.bridge.MethodCall
import plugin.MethodResult

/** MethodHandler — Handles a method call and answers through its result. */
fun interface MethodHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}
