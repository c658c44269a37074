package futures

import pending.PendingFuture

/** AsyncTransform — Turns a value into a future. */
fun interface AsyncTransform {
    fun apply(`object`: Any?): PendingFuture
}
