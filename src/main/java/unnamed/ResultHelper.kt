package unnamed

import com.cssq.base.net.Result
import com.cssq.base.net.handleResultWith

/*
 * Chain helpers on a repository Result. The success helpers are inline, so their blocks may call
 * suspend functions; the failure helpers end a chain and toast the server's message by default.
 */

/** Runs [block] with the payload when the call succeeded; hands the same result on. */
inline fun <T> Result<T>.handleSuccess(block: (T) -> Unit): Result<T> {
    if (this is Result.Success) block(data)
    return this
}

inline fun <T> Result<T>.onSuccess(block: (T) -> Unit) = handleSuccess(block)

inline fun <T> Result<T>.mapResult(block: (T) -> Unit) = handleSuccess(block)

inline fun <T> Result<T>.handleSuspend(block: (T) -> Unit) = handleSuccess(block)

/** Ends a chain: a failure runs [block] when one is given, else toasts the message. */
fun Result<*>.onFailure(block: ((Result.Error) -> Unit)? = null) = handleResultWith(block == null) { block?.invoke(it) }

fun Result<*>.reportError(block: ((Result.Error) -> Unit)? = null) = onFailure(block)

/** Ends a chain: a failure toasts the message unless [showToast] is false. */
fun Result<*>.handleError(showToast: Boolean = true) = handleResultWith(showToast) {}

fun Result<*>.handleFailure() = handleError()

fun Result<*>.handleResult() = handleError()

fun Result<*>.report() = handleError()

/** The same helpers for callers that reach them through an object. */
object ResultHelper {
    inline fun <T> Result<T>.onSuccess(block: (T) -> Unit) = handleSuccess(block)

    fun handle(result: Result<*>) = result.handleError()
}
