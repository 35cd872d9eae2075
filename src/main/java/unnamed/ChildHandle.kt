@file:Suppress("DEPRECATION_ERROR")
@file:OptIn(InternalCoroutinesApi::class)
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ParentJob as ChildJob

/**
 * A [Job] that is notified when the job it is attached to gets cancelled.
 */
interface ChildHandle : Job {
    /**
     * Called with the job that was cancelled.
     */
    fun parentCancelled(parentJob: ChildJob)
}
