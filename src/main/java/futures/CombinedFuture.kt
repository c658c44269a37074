package futures

import concurrent.Completer

/** CombinedFuture — A future of a list that holds its completer. */
class CombinedFuture {
    var completer: Completer? = null
}
