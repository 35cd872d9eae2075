/*
 * A lock-free list head that also serves as an Incomplete job state. It always reports itself as
 * active and is its own list. In DEBUG mode, toString walks the ring from the head's successor
 * back round to the head and prints only JobNode entries, giving text such as "List{Active}[a,
 * b]".
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)
package unnamed

import kotlinx.coroutines.DEBUG
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.JobNode as JobListNode
import kotlinx.coroutines.internal.LockFreeLinkedListHead
import kotlinx.coroutines.internal.LockFreeLinkedListNode

class LockFreeLinkedList : LockFreeLinkedListHead(), Incomplete {

    override val isActive: Boolean get() = true

    override val list: LockFreeLinkedList get() = this

    /**
     * Describes the list as "List{state}[node, node, ...]", listing only job nodes.
     */
    fun getString(state: String): String = buildString {
        append("List{")
        append(state)
        append("}[")
        var first = true
        var node = this@LockFreeLinkedList.next as LockFreeLinkedListNode
        while (node != this@LockFreeLinkedList) {
            // Other kinds of node in the ring are skipped, and the first flag keeps commas
            // strictly between printed nodes.
            if (node is JobListNode) {
                if (first) first = false else append(", ")
                append(node)
            }
            node = node.nextNode
        }
        append("]")
    }

    override fun toString(): String =
        if (DEBUG) getString("Active") else super.toString()
}
