// Stand-in for the maker's SDK (com.cssq.base.net): the result type every repository call returns,
// and the handlers its callers chain on it. Written from the project's callers.
package com.cssq.base.net

import com.cssq.base.util.ToastUtil

/** The outcome of one backend call: the unwrapped payload, or the server's (or transport's) message. */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val code: Int, val message: String) : Result<Nothing>()
}

/** Runs [block] with the payload when the call succeeded; hands the same result on. */
suspend fun <T> Result<T>.onSuccessSuspend(block: suspend (T) -> Unit): Result<T> {
    if (this is Result.Success) block(data)
    return this
}

/** Ends a chain: a failure shows its message. */
fun <T> Result<T>.handleResult() = handleResultWith(true) {}

/** Ends a chain: a failure shows its message when [showToast], then runs [onError]. */
fun <T> Result<T>.handleResultWith(showToast: Boolean, onError: (Result.Error) -> Unit) {
    if (this is Result.Error) {
        if (showToast) ToastUtil.showShort(message)
        onError(this)
    }
}
