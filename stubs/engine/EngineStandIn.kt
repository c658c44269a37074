// Stand-in for the host engine's message side.
package engine

import java.nio.ByteBuffer
import messaging.BinaryHandler
import messaging.BinaryReply
import messaging.TaskQueueOptions
import taskqueue.TaskQueue

/** EngineStandIn — One handler per channel gets its messages and replies to the sender; with none, the reply is null. */
class EngineStandIn : MessageDispatcher {

    private val handlers = HashMap<String, BinaryHandler>()

    override fun setMessageHandlerOnQueue(channel: String, handler: BinaryHandler, taskQueue: TaskQueue?) {
        handlers[channel] = handler
    }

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
