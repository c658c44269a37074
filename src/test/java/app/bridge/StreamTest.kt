/*
 * Tests ProxyHandler built from a suspend block as a stream. collect runs the block with an
 * emitting receiver, passes each emission to the collector in order, and returns Unit. If the
 * block throws, the error reaches the caller and later emits through the receiver fail.
 */
package app.bridge

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.*
import org.junit.Test
import stream.StreamCollector

class StreamTest {

    private val collected = mutableListOf<Any?>()
    private val collector = StreamCollector { collected.add(it) }

    /**
     * Nothing here suspends, so the coroutine completes inside startCoroutine and result is set
     * before return.
     */
    private fun run(block: suspend () -> Any?): Result<Any?> {
        var result: Result<Any?>? = null
        block.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
        return result!!
    }

    @Test
    fun collectDeliversEachValueInOrder() {
        assertEquals(Unit, run { ProxyHandler { emit(1); emit(2) }.collect(collector) }.getOrThrow())
        assertEquals(listOf(1, 2), collected)
    }

    @Test
    fun aThrowingBlockStillReleasesTheCollector() {
        var safe: StreamCollector? = null
        val result = run { ProxyHandler { safe = this; emit(1); throw IOException("broken") }.collect(collector) }
        assertEquals("broken", result.exceptionOrNull()?.message)
        // Emitting through the saved receiver after the failed collect gives
        // IllegalStateException, and 2 is never collected.
        assertTrue(run { safe!!.emit(2) }.exceptionOrNull() is IllegalStateException)
        assertEquals(listOf(1), collected)
    }
}
