package messaging

import app.bridge.MethodCall

/** MessageHandler — Handles a decoded message and answers through its reply. */
fun interface MessageHandler {
    fun onMessage(message: Any?, reply: MethodCall)
}
