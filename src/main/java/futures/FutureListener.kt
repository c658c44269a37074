package futures

/** FutureListener — Told how a future ended. */
interface FutureListener {
    fun onSuccess(result: Any?)
    fun onError(th: Throwable)
}
