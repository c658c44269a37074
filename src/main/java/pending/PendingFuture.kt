package pending

import java.util.concurrent.CompletableFuture

/** PendingFuture — A future value, done once it is completed. */
class PendingFuture : CompletableFuture<Any?>()
