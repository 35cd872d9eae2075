/*
 * Builds the coroutine for block up front, unintercepted, with this object as both its
 * CoroutineScope receiver and its completion. The body runs only from onStart, through
 * startCoroutineCancellable, so nothing executes until this coroutine is started.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.intrinsics.* // startCoroutineCancellable: an explicit import skips the internal overload

internal class LazyCoroutine(
    parentContext: CoroutineContext,
    block: (CoroutineScope, Continuation<Unit>) -> Any?
) : AbstractCoroutine(parentContext, false) {

    private val coroutine: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    override fun onStart() {
        coroutine.startCoroutineCancellable(this)
    }
}
