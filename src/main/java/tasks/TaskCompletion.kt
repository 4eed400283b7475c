package tasks

import java.util.concurrent.CompletableFuture

/**
 * A task that a worker completes once with a result; later results are ignored.
 */
class TaskCompletion {
    private val future = CompletableFuture<Any?>()

    fun setResult(result: Any?) {
        future.complete(result)
    }
}
