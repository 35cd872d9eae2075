package unnamed

class ChildCancelHandler(
    @JvmField val handle: ChildHandle
) : JobNode(), ChildHandler {
    override val parent: Job get() = job
    /**
     * Passes this node's job to the handle and ignores the cause.
     */
    override fun invoke(cause: Throwable?) { handle.parentCancelled(job) }
    override fun childCancelled(cause: Throwable): Boolean = job.childCancelled(cause)
}
