package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Clock source of the SOS lock-out: [reset] emits the current wall-clock time once to every listener.
 */
class SosManager private constructor() {

    interface CountdownListener {
        fun onCountdownTick(remaining: Long)
    }

    private val listeners = CopyOnWriteArrayList<CountdownListener>()

    fun register(listener: CountdownListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: CountdownListener) {
        listeners.remove(listener)
    }

    fun reset() {
        val now = System.currentTimeMillis()
        listeners.forEach { it.onCountdownTick(now) }
    }

    companion object {
        val instance = SosManager()
    }
}
