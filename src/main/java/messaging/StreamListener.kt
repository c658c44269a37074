package messaging

/** StreamListener — Told when an event stream gets a listener and when it is cancelled. */
interface StreamListener {
    fun onListen(sink: EventOutput)
    fun onCancel()
}
