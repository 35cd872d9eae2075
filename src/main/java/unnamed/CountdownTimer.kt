package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The shared clock source ([get]) and the per-second countdown coroutine ([start]).
 */
class CountdownTimer private constructor() {

    interface Listener {
        /** [leftTime] is the current wall-clock time in ms; listeners compare it with their stored end times. */
        fun onTick(leftTime: Long)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Emits the current time once to every listener (a screen removes itself when destroyed). */
    fun start() {
        val now = System.currentTimeMillis()
        listeners.forEach { it.onTick(now) }
    }

    companion object {
        private val clock = CountdownTimer()

        fun get(): CountdownTimer = clock

        /** Calls [onTick] with the seconds left once a second in [lifecycleScope], then [onFinish]. */
        fun start(
            seconds: Long,
            onTick: (Long) -> Unit,
            onFinish: () -> Unit,
            lifecycleScope: CoroutineScope
        ): Job = lifecycleScope.launch {
            var left = seconds
            while (left > 0) {
                onTick(left)
                delay(1000)
                left--
            }
            onFinish()
        }
    }
}
