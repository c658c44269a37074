/*
 * Tests a messenger ProxyHandler over EngineStandIn. It covers handler registration with and
 * without a task queue, replies through sendWithReply, fire-and-forget sends, the keyboard
 * channel's answers, and key events posted to the main looper.
 */
package app.bridge

import android.os.Looper
import engine.EngineStandIn
import messaging.BinaryHandler
import messaging.BinaryReply
import messaging.CallCodec
import messaging.TaskQueueOptions
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingTest {

    private val codec = CallCodec.INSTANCE
    private val messenger = ProxyHandler(0, EngineStandIn())
    private val received = mutableListOf<String>()

    /**
     * Logs the name plus the decoded message, then replies with the name in a one-element list.
     */
    private fun record(name: String) = BinaryHandler { message, reply ->
        received.add(name + codec.decode(message))
        reply.reply(codec.encode(listOf(name)))
    }

    private fun send(channel: String, message: Any): String {
        // Stays "no reply" if the reply is never called. Here the dispatcher replies before
        // sendWithReply returns.
        var answer: Any? = "no reply"
        messenger.sendWithReply(channel, codec.encode(message), BinaryReply { answer = codec.decode(it) })
        return answer.toString()
    }

    @Test
    fun messengerPassesHandlersAndMessagesToTheDispatcher() {
        messenger.setMessageHandler("a", record("a"))
        messenger.setMessageHandlerOnQueue("b", record("b"), messenger.makeTaskQueue(TaskQueueOptions()))
        assertEquals(listOf("[\"a\"]", "[\"b\"]"), listOf(send("a", 1), send("b", 2)))
        // send expects no reply but still reaches handler "a".
        messenger.send("a", codec.encode(3))
        assertEquals(listOf("a1", "b2", "a3"), received)
    }

    @Test
    fun keyboardChannelAnswersTheStateItsHandlerHolds() {
        val keyboard = ProxyHandler(messenger)
        val getState = mapOf("method" to "getKeyboardState")
        // Before any state is set, the keyboard answers an empty map.
        assertEquals("[{}]", send("flutter/keyboard", getState))
        keyboard.target = mapOf("1" to 10, "2" to 20)
        assertEquals("[{\"1\":10,\"2\":20}]", send("flutter/keyboard", getState))
        // An unknown method is not implemented, so the reply is null and decodes to "null".
        assertEquals("null", send("flutter/keyboard", mapOf("method" to "getKeyboardLayout")))
    }

    @Test
    fun keyEventsAreSentOnceTheMainLooperRuns() {
        messenger.setMessageHandler("flutter/keyevent", record("key"))
        // The key event is posted, so nothing arrives until the main looper runs.
        messenger.dispatchOnMainThread(mapOf("keyCode" to 29))
        assertEquals(listOf<String>(), received)
        shadowOf(Looper.getMainLooper()).idle()
        // The event reaches the key-event channel encoded as JSON.
        assertEquals(listOf("key{\"keyCode\":29}"), received)
    }
}
