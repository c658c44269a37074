/*
 * Tests ProxyHandler in its future and callback roles, each built with a different kind number and
 * target. The roles are: a mapper turned into a finished future, latches released by task
 * outcomes, a completer fed by listener calls, a feed that processes or closes inputs depending on
 * its node, completion of a CompletionHolder's owner, and resolvers that take one completer each.
 */
package app.bridge

import common.StateHolder
import concurrent.Completer
import futures.ChainedFuture
import futures.CombinedFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import mapping.Mapper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import processing.ProcessingInput
import processing.ProcessingNode
import support.CompletionHolder

/**
 * Records values and error messages in order. set throws for "refused", so a test can see where
 * that failure goes.
 */
class Received : Completer {
    val values = mutableListOf<Any?>()
    override fun set(value: Any?) { check(value != "refused") { "refused" }; values.add(value) }
    override fun setException(th: Throwable) { values.add(th.message) }
}

@RunWith(RobolectricTestRunner::class)
class FuturesTest {

    @Test
    fun transformGivesFuturesDoneWithTheMappersResult() {
        // 3 mapped by doubling gives 6, already available through getNow.
        assertEquals(6, ProxyHandler(0, Mapper { (it as Int) * 2 }).apply(3).getNow(null))
    }

    @Test
    fun taskAwaitIsReleasedBySuccessFailureOrCancel() {
        // Built with no target, each handler exposes a CountDownLatch as target.
        val tasks = List(3) { ProxyHandler(3) }
        tasks[0].onSuccess(1)
        tasks[1].onFailure(Exception())
        tasks[2].onCanceled()
        // Success, failure and cancel each count their latch down to zero.
        assertEquals(listOf(0L, 0L, 0L), tasks.map { (it.target as CountDownLatch).count })
    }

    @Test
    fun completerGetsTheValueOrTheThrowable() {
        val completer = Received()
        val forward = ProxyHandler(7, completer)
        forward.onSuccess(1)
        // set throws for "refused", and the "refused" in the list comes from setException with
        // that exception's message.
        forward.onSuccess("refused")
        forward.onError(RuntimeException("failed"))
        assertEquals(listOf(1, "refused", "failed"), completer.values)
    }

    @Test
    fun inputIsSubmittedWhileTheNodeIsOpenAndClosedAfter() {
        val log = mutableListOf<String>()
        val inputs = List(2) { i -> ProcessingInput { log.add("closed $i") } }
        val node = object : ProcessingNode {
            override val closed = AtomicBoolean()
            // Runs the task and then the rejection callback, so one submit exercises both paths.
            override fun submit(task: Runnable, onRejected: Runnable) { task.run(); onRejected.run() }
            override fun process(input: ProcessingInput) { log.add("processed " + inputs.indexOf(input)) }
        }
        val feed = ProxyHandler(19, StateHolder().apply { value = node })
        feed.onSuccess(inputs[0])
        node.closed.set(true)
        feed.onSuccess(inputs[1])
        // While the node was open, input 0 was processed and then closed. After closed was set,
        // input 1 was closed without being processed.
        assertEquals(listOf("processed 0", "closed 0", "closed 1"), log)
        feed.onError(RuntimeException("gone"))
        // A failure is logged once under this tag.
        assertEquals("Downstream node failed to provide Surface.", ShadowLog.getLogsForTag("SurfaceProcessorNode").single().msg)
    }

    @Test
    fun completionCompletesTheHoldersOwner() {
        var completed = 0
        // The outer handler wraps an inner one around the holder, and one success completes the
        // owner exactly once.
        val completion = ProxyHandler(21, ProxyHandler(0, CompletionHolder { completed++ }))
        completion.onSuccess(null)
        assertEquals(1, completed)
    }

    @Test
    fun eachFutureTakesOneCompleter() {
        val completer = Received()
        val chain = ChainedFuture()
        val list = CombinedFuture()
        val resolvers = listOf(ProxyHandler(5, chain), ProxyHandler(6, list))
        // The chain's tag names the ChainedFuture, while the list's tag names the resolver itself.
        assertEquals("FutureChain[$chain]", resolvers[0].attachCompleter(completer))
        assertEquals("ListFuture[${resolvers[1]}]", resolvers[1].attachCompleter(completer))
        // Each future keeps the completer it was given.
        assertEquals(listOf(completer, completer), listOf(chain.completer, list.completer))
        for (resolver in resolvers) {
            // A second completer is rejected on both resolvers.
            val second = assertThrows(IllegalStateException::class.java) { resolver.attachCompleter(Received()) }
            assertEquals("The result can only set once!", second.message)
        }
    }
}
