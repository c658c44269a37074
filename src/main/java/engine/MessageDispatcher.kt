package engine

import java.nio.ByteBuffer
import messaging.BinaryHandler
import messaging.BinaryReply
import messaging.TaskQueueOptions
import taskqueue.TaskQueue

/** MessageDispatcher — The engine's side of the channels, where messages and handlers end up. */
interface MessageDispatcher {
    fun setMessageHandlerOnQueue(channel: String, handler: BinaryHandler, taskQueue: TaskQueue?)
    fun sendWithReply(channel: String, message: ByteBuffer, reply: BinaryReply?)
    fun makeTaskQueue(options: TaskQueueOptions): TaskQueue
}
