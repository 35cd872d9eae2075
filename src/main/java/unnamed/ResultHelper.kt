package unnamed

import com.cssq.base.net.Result
import com.cssq.base.net.handleResultWith

/*
 * Chain helpers on a repository Result. The success helper is inline, so its block may call
 * suspend functions; the failure helpers end a chain and toast the server's message by default.
 */

/** Runs [block] with the payload when the call succeeded; hands the same result on. */
inline fun <T> Result<T>.onSuccess(block: (T) -> Unit): Result<T> {
    if (this is Result.Success) block(data)
    return this
}

/** Ends a chain: a failure runs [block] instead of toasting the message. */
fun Result<*>.onFailure(block: (Result.Error) -> Unit) = handleResultWith(false, block)

/** Ends a chain: a failure toasts the message unless [showToast] is false. */
fun Result<*>.handleError(showToast: Boolean = true) = handleResultWith(showToast) {}
