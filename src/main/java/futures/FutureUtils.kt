/*
 * Builds futures that are already done, holding the given value.
 */
package futures

import pending.PendingFuture

/** FutureUtils — Makes futures. */
object FutureUtils {

    fun immediate(value: Any?): PendingFuture {
        val future = PendingFuture()
        future.complete(value)
        return future
    }
}
