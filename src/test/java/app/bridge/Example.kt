/*
 * Plays the engine asking the keyboard channel for its state. It builds a messenger over
 * EngineStandIn, puts a keyboard handler on it, sets the keyboard state, and sends an encoded
 * getKeyboardState call.
 */
package app.bridge

import engine.EngineStandIn
import messaging.BinaryReply
import messaging.CallCodec
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Example — Plays a caller: the engine asks the keyboard channel for its state. */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        val messenger = ProxyHandler(0, EngineStandIn())
        val keyboard = ProxyHandler(messenger)
        keyboard.target = mapOf("shiftLeft" to true)
        val call = CallCodec.INSTANCE.encode(mapOf("method" to "getKeyboardState"))
        // The dispatcher replies synchronously, so this prints the state map wrapped in a
        // one-element list.
        messenger.sendWithReply("flutter/keyboard", call, BinaryReply { println("keyboard state: " + CallCodec.INSTANCE.decode(it)) })
    }
}
