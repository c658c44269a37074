package stream

/** StreamCollector — Collects the values that a stream emits. */
fun interface StreamCollector {
    suspend fun emit(value: Any?)
}
