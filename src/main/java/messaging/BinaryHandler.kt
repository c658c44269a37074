package messaging

import java.nio.ByteBuffer

/** BinaryHandler — Handles a binary message that arrives on a channel. */
fun interface BinaryHandler {
    fun onMessage(message: ByteBuffer?, reply: BinaryReply)
}
