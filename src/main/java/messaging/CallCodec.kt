package messaging

import java.nio.ByteBuffer
import org.json.JSONObject
import org.json.JSONTokener

/** CallCodec — Encodes values as JSON text in UTF-8 and decodes messages back. */
class CallCodec {

    fun encode(value: Any?): ByteBuffer {
        return ByteBuffer.wrap(JSONObject.wrap(value).toString().toByteArray())
    }

    fun decode(message: ByteBuffer?): Any? {
        if (message == null) {
            return null
        }
        val bytes = ByteArray(message.remaining())
        message.get(bytes)
        return JSONTokener(String(bytes)).nextValue()
    }

    companion object {
        val INSTANCE = CallCodec()
    }
}
