@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "ABSTRACT_MEMBER_NOT_IMPLEMENTED")
@file:OptIn(InternalCoroutinesApi::class)
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine as AbstractChannelCoroutine
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.handleCoroutineException

/**
 * Coroutine bound to a channel: the channel is closed when the coroutine
 * completes, or closed with the cause when it is cancelled.
 */
internal class ChannelCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : AbstractChannelCoroutine<E>(parentContext, channel, true, true),
    ReceiveChannel<E>

{

    override val isActive: Boolean
        get() = super.isActive

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // close returns false if the channel was already closed. In that case the cause is
        // reported only when it was not handled elsewhere.
        if (!_channel.close(cause) && !handled) {
            handleCoroutineException(context, cause)
        }
    }

    override fun onCompleted(value: Unit) {
        _channel.close()
    }

    // The JVM bridge for onCompleted(T): kotlinc makes none, as the library superclass is internal to its module
    fun onCompleted(value: Any?) = onCompleted(value as Unit)
}
