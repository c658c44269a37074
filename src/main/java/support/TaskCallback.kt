package support

/** TaskCallback — Told when a task fails. */
fun interface TaskCallback {
    fun onFailure(th: Exception)
}
