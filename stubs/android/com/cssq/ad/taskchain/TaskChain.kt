// Stand-in for the maker's ad SDK start-up task chain (com.cssq.ad.taskchain.TaskChain), written from its callers:
// runs the tasks in order, hands the app's own ones (PRIVACY, CUSTOM_x) to the listener and waits for nextTask;
// ad tasks are passed over, since the ad service is not rebuilt.
package com.cssq.ad.taskchain

import android.app.Activity
import com.cssq.ad.taskchain.listener.TaskChainListener

object TaskChain {

    private val tasks = ArrayDeque<TaskType>()
    private var listener: TaskChainListener? = null
    private var current: TaskType? = null

    fun setTask(activity: Activity, tasks: MutableList<TaskType>, listener: TaskChainListener) {
        this.tasks.clear()
        this.tasks.addAll(tasks)
        this.listener = listener
        current = null
    }

    fun startTask(activity: Activity) = runNext()

    /** The task [type] is done: the chain goes on. */
    fun nextTask(activity: Activity, type: TaskType) {
        if (type == current) runNext()
    }

    private fun runNext() {
        val listener = listener ?: return
        while (true) {
            val type = tasks.removeFirstOrNull() ?: break
            if (type == TaskType.PRIVACY || type.name.startsWith("CUSTOM")) {
                current = type
                listener.task(type)
                return
            }
        }
        current = null
        this.listener = null
        listener.taskComplete()
    }
}
