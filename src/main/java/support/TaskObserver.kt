package support

/** TaskObserver — Told when a task is cancelled. */
fun interface TaskObserver {
    fun onCanceled()
}
