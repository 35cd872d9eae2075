package unnamed

import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    fun getDefault(): EventBus = EventBus.getDefault()

    fun getInstance(): EventBus = getDefault()

    fun get(): EventBus = getDefault()
}
