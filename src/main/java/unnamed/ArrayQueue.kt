/*
 * A first-in, first-out queue on a ring buffer whose length stays a power of two (16, then
 * doubled), so indexes wrap with a bitmask. addLast writes at tail and grows as soon as tail
 * catches up with head. removeFirstOrNull reads at head and clears that slot.
 */
package unnamed

/**
 * 非线程安全的循环数组队列，满时容量翻倍
 */
open class ArrayQueue<T : Any>
{
    private var array: Array<Any?> = arrayOfNulls(16)
    private var head = 0
    private var tail = 0

    private fun grow()
    {
        val a = array
        val size = a.size
        val na = arrayOfNulls<Any?>(size shl 1)
        // Unrolls the ring into the new array. The part from head to the end comes first, then the
        // part from 0 to head. With 16 slots and head 5, all 16 elements land at 0..15 and tail
        // becomes 16.
        a.copyInto(na, 0, head, size)
        a.copyInto(na, size - head, 0, head)
        array = na
        head = 0
        tail = size
    }

    fun addLast(element: T)
    {
        array[tail] = element
        val mask = array.size - 1
        tail = (tail + 1) and mask
        if (tail == head) grow()
    }

    val isEmpty: Boolean get() = head == tail

    fun removeFirstOrNull(): T?
    {
        if (head == tail) return null
        val element = array[head]
        array[head] = null
        val mask = array.size - 1
        head = (head + 1) and mask
        @Suppress("UNCHECKED_CAST")
        return element as T
    }
}
