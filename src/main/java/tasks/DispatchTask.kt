package tasks

import messaging.CallCodec
import messaging.Messenger
import processing.ProcessingInput
import processing.ProcessingNode

/** DispatchTask — Kind 0 sends key event b on "flutter/keyevent" through a; kind 5 hands input b to node a. */
class DispatchTask(val kind: Int, val a: Any?, val b: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                (a as Messenger).send("flutter/keyevent", CallCodec.INSTANCE.encode(b))
            }
            else -> {
                (a as ProcessingNode).process(b as ProcessingInput)
            }
        }
    }
}
