package messaging

import java.nio.ByteBuffer
import taskqueue.TaskQueue

/** Messenger — Sends binary messages on named channels and registers their handlers. */
interface Messenger {
    fun setMessageHandlerOnQueue(channel: String, handler: BinaryHandler, taskQueue: TaskQueue)
    fun setMessageHandler(channel: String, handler: BinaryHandler)
    fun sendWithReply(channel: String, message: ByteBuffer, reply: BinaryReply)
    fun send(channel: String, message: ByteBuffer)
    fun makeTaskQueue(options: TaskQueueOptions): TaskQueue
}
