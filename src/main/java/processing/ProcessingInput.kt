package processing

/** ProcessingInput — An input to a processing node. */
fun interface ProcessingInput {
    fun close()
}
