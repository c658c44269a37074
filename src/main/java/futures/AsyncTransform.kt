package futures

import pending.PendingFuture

/** AsyncTransform — Turns a value into a future. */
fun interface AsyncTransform {
    fun apply(input: Any?): PendingFuture
}
