package concurrent

/** Resolver — Takes the completer of a future and returns a tag for it. */
fun interface Resolver {
    fun attachCompleter(completer: Completer): Any
}
