/*
 * Registers one binary handler under the channel name, on the task queue when one is given and
 * directly otherwise. Each incoming message is decoded as a JSON object and turned into a
 * MethodCall from its "method" and "args" fields, then passed to the MethodHandler. The
 * MethodResult it is handed encodes whatever the handler answers back to the sender.
 */
package channel

import app.bridge.MethodCall
import messaging.BinaryHandler
import messaging.CallCodec
import messaging.MethodHandler
import messaging.Messenger
import org.json.JSONObject
import plugin.MethodResult
import taskqueue.TaskQueue

/** PlatformChannel — A named method channel: decodes incoming calls and encodes their results. */
class PlatformChannel(
    val messenger: Messenger,
    val name: String,
    val codec: CallCodec,
    val taskQueue: TaskQueue?,
    val kind: Int
) {

    fun setHandler(handler: MethodHandler) {
        val binaryHandler = BinaryHandler { message, reply ->
            val call = codec.decode(message) as JSONObject
            // getString throws if "method" is missing, while opt leaves the arguments null when
            // "args" is absent.
            handler.onMethodCall(MethodCall(call.getString("method"), call.opt("args")), object : MethodResult {
                override fun success(result: Any?) {
                    // Success is sent as a one-element list, e.g. a map m becomes [m].
                    reply.reply(codec.encode(listOf(result)))
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    // Errors are sent as a three-element list: code, message, details.
                    reply.reply(codec.encode(listOf(errorCode, errorMessage, errorDetails)))
                }

                override fun notImplemented() {
                    // A null reply decodes back to null on the sender's side.
                    reply.reply(null)
                }
            })
        }
        if (taskQueue == null) {
            messenger.setMessageHandler(name, binaryHandler)
        } else {
            messenger.setMessageHandlerOnQueue(name, binaryHandler, taskQueue)
        }
    }
}
