package support

/** TaskListener — Told when a task succeeds. */
fun interface TaskListener {
    fun onSuccess(result: Any?)
}
