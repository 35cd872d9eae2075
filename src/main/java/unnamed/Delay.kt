package unnamed

import kotlinx.coroutines.CancellableContinuation

/**
 * Implemented by types that can resume a continuation after a given delay.
 */
interface Delay {
    /**
     * Schedules resume of a specified [continuation] after a specified delay [timeMillis].
     */
    public fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)
}
