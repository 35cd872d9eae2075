package unnamed

/**
 * A [Job] that is notified when the job it is attached to gets cancelled.
 */
interface ChildHandle : Job {
    /**
     * Called with the job that was cancelled.
     */
    fun parentCancelled(parentJob: ChildJob)
}
