/*
 * Registers a CancelFutureOnCancel handler built around the future, which the continuation invokes
 * if it is cancelled.
 */
package unnamed

import java.util.concurrent.Future
import kotlinx.coroutines.CancellableContinuation

internal object FutureCancellation {

    @JvmStatic
    fun cancelFutureOnCompletion(continuation: CancellableContinuation<*>, future: Future<*>) {
        continuation.invokeOnCancellation(CancelFutureOnCancel(future))
    }
}
