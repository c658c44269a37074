/*
 * Wraps a collector so emissions pass through only from the coroutine context the collection
 * started in, and only until released. After release, each emit throws IllegalStateException.
 */
package streaminternal

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import stream.StreamCollector

/** SafeStreamCollector — Passes emissions from the collecting coroutine on, until it is released. */
class SafeStreamCollector(collector: StreamCollector, private val collectContext: CoroutineContext) : StreamCollector {

    private var collector: StreamCollector? = collector

    override suspend fun emit(value: Any?) {
        // Contexts are compared as whole values.
        check(coroutineContext == collectContext) { "Emission from another context" }
        (collector ?: throw IllegalStateException("Collector released")).emit(value)
    }

    fun releaseIntercepted() {
        collector = null
    }
}
