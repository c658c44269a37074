// Stand-in for the host engine's message side.
package engine

import java.nio.ByteBuffer
import messaging.BinaryHandler
import messaging.BinaryReply
import messaging.TaskQueueOptions
import taskqueue.TaskQueue

/** EngineStandIn — Keeps one handler per channel; a message goes to it and its reply back to the sender. */
class EngineStandIn : MessageDispatcher {

    private val handlers = HashMap<String, BinaryHandler>()

    override fun setMessageHandlerOnQueue(channel: String, handler: BinaryHandler, taskQueue: TaskQueue?) {
        handlers[channel] = handler
    }

    /** With no handler on the channel the sender gets a null reply. */
    override fun sendWithReply(channel: String, message: ByteBuffer, reply: BinaryReply?) {
        val handler = handlers[channel]
        if (handler == null) {
            reply?.reply(null)
        } else {
            handler.onMessage(message, reply ?: BinaryReply {})
        }
    }

    override fun makeTaskQueue(options: TaskQueueOptions): TaskQueue {
        return object : TaskQueue {}
    }
}
