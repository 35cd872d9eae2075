/*
 * A job-list node that doubles as a child handle. When the job it is installed on invokes it, it
 * reports that job to the wrapped handle through parentCancelled. As a handle, it names that job
 * as parent and forwards a child's cancellation cause to job.childCancelled.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "EXPOSED_SUPER_CLASS", "DEPRECATION_ERROR")
@file:OptIn(InternalCoroutinesApi::class)
package unnamed

import kotlinx.coroutines.ChildHandle as ChildHandler
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobNode

class ChildCancelHandler(
    @JvmField val handle: ChildHandle
) : JobNode(), ChildHandler {
    override val parent: Job get() = job
    override fun invoke(cause: Throwable?) { handle.parentCancelled(job) }
    override fun childCancelled(cause: Throwable): Boolean = job.childCancelled(cause)
}
