@file:OptIn(InternalCoroutinesApi::class)
package unnamed

import java.util.concurrent.Future
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlinx.coroutines.InternalCoroutinesApi

/*
 * What the library-internal copies in this package (ArrayIterators, LazyCoroutine, FutureCancellation,
 * LockFreeLinkedList, PropertyRef0/1, PropertyReferenceAdapter) use where the library's own is private.
 */

internal fun <T> ArrayIterator(array: Array<T>): Iterator<T> = array.iterator()

/** A coroutine of Unit whose parent job is set at construction (kotlinx's StandaloneCoroutine). */
internal abstract class AbstractCoroutine(parentContext: CoroutineContext, active: Boolean) :
    kotlinx.coroutines.AbstractCoroutine<Unit>(parentContext, true, active)

/** The compiled form of a `suspend R.() -> T` block, started like one. */
@Suppress("UNCHECKED_CAST")
internal fun <R, T> ((R, Continuation<T>) -> Any?).createCoroutineUnintercepted(receiver: R, completion: Continuation<T>): Continuation<Unit> =
    (this as suspend R.() -> T).createCoroutineUnintercepted(receiver, completion)

internal class CancelFutureOnCancel(private val future: Future<*>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) { if (cause != null) future.cancel(false) }
}

interface Incomplete {
    val isActive: Boolean
    val list: LockFreeLinkedList?
}

interface PropertyRef<out V> {
    fun call(vararg args: Any?): Any?

    interface Getter<out V> {
        fun call(vararg args: Any?): Any?
    }
}

internal open class PropertyReferenceAdapterBase
