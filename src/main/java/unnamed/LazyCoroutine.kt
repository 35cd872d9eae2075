package unnamed

internal class LazyCoroutine(
    parentContext: CoroutineContext,
    block: (CoroutineScope, Continuation<Unit>) -> Any?
) : AbstractCoroutine(parentContext, false) {

    /**
     * Built at construction time, but the block runs only once onStart starts it.
     */
    private val coroutine: Continuation<Unit> = block.createCoroutineUnintercepted(this, this)

    override fun onStart() {
        coroutine.startCoroutineCancellable(this)
    }
}
