package messaging

import java.nio.ByteBuffer

/** BinaryReply — Takes the one reply to a binary message. */
fun interface BinaryReply {
    fun reply(reply: ByteBuffer?)
}
