package concurrent

/** Completer — Completes a future with a value or a throwable. */
interface Completer {
    fun set(value: Any?)
    fun setException(th: Throwable)
}
