package app.bridge

import processing.ProcessingInput

/** ProxyTask — Kind 3 closes the input. */
class ProxyTask(val kind: Int, val input: Any?) : Runnable {

    override fun run() {
        (input as ProcessingInput).close()
    }
}
