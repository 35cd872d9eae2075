package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object CountdownHelper {
    fun start(seconds: Long, onTick: (Long) -> Unit, onFinish: () -> Unit, lifecycleScope: CoroutineScope): Job =
        CountdownTimer.start(seconds, onTick, onFinish, lifecycleScope)
}
