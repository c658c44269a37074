package processing

import java.util.concurrent.atomic.AtomicBoolean

/** ProcessingNode — Processes inputs on its own executor until it is closed. */
interface ProcessingNode {
    val closed: AtomicBoolean
    fun submit(task: Runnable, onRejected: Runnable)
    fun process(input: ProcessingInput)
}
