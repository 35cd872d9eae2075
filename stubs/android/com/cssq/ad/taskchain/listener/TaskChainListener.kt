// Stand-in for the maker's ad SDK task-chain callbacks (com.cssq.ad.taskchain.listener.TaskChainListener).
package com.cssq.ad.taskchain.listener

import com.cssq.ad.taskchain.TaskType

interface TaskChainListener {
    /** Run the app's task [type]; the chain waits for TaskChain.nextTask(activity, type). */
    fun task(type: TaskType)

    fun taskComplete()
}
