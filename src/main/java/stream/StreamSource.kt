package stream

/** StreamSource — A stream that emits its values to a collector. */
interface StreamSource {
    suspend fun collect(collector: StreamCollector): Any?
}
