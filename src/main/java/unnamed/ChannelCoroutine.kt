package unnamed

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
}
