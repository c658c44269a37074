package futures

import concurrent.Completer

/** ChainedFuture — A future chain that holds its completer. */
class ChainedFuture {
    var completer: Completer? = null
}
