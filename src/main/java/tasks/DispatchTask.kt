package tasks

import messaging.CallCodec
import messaging.Messenger
import processing.ProcessingInput
import processing.ProcessingNode

/** DispatchTask — Kind 0 sends the key event through the messenger; kind 5 hands the input to the node. */
class DispatchTask(val kind: Int, val target: Any?, val payload: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                (target as Messenger).send("flutter/keyevent", CallCodec.INSTANCE.encode(payload))
            }
            else -> {
                (target as ProcessingNode).process(payload as ProcessingInput)
            }
        }
    }
}
