package support

/** CompletionHolder — Holds the owner to complete. */
class CompletionHolder(val owner: Owner) {

    fun interface Owner {
        fun complete()
    }
}
