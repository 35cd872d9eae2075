/*
 * Plain JUnit checks of internal helpers: a growable FIFO ring queue, a closed int range,
 * iterator-driven array copying, an array iterator, an enum lookup, a reflective property
 * reference and a linked list's string form. The file-level suppressions allow access to internal
 * members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR", "UNCHECKED_CAST")
@file:OptIn(InternalCoroutinesApi::class)
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.ParentJob
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Plain JUnit tests of the library-internal copies in package unnamed. */
class InternalsTest {

    /** Reports [reported] as its size but iterates 0 until [actual]. */
    private class SizedWrong(private val actual: Int, private val reported: Int) : AbstractCollection<Int>() {
        override val size get() = reported
        override fun iterator() = (0 until actual).iterator()
    }

    /**
     * A class with one readable property for the property-reference test.
     */
    class Holder(val name: String)

    @Test
    fun arrayQueueIsFifoAndGrowsWhenFull() {
        val q = ArrayQueue<Int>()
        repeat(5) { q.addLast(it) }
        repeat(5) { q.removeFirstOrNull() } // head is now 5, so growing must unwrap the ring
        /**
         * Forty more adds force growth, and draining must still give 0 to 39 in order.
         */
        repeat(40) { q.addLast(it) }
        assertEquals((0 until 40).toList(), generateSequence { q.removeFirstOrNull() }.toList())
        assertTrue(q.isEmpty)
        assertNull(q.removeFirstOrNull())
    }

    @Test
    fun closedIntRangeContainsAndIsEmpty() {
        val r = ClosedIntRange(1, 3)
        // Both ends count, and a range whose first exceeds its last is empty and contains nothing.
        assertTrue(1 in r && 3 in r)
        assertFalse(0 in r || 4 in r)
        assertFalse(r.isEmpty())
        assertTrue(ClosedIntRange(5, 2).isEmpty())
        assertFalse(2 in ClosedIntRange(5, 2))
    }

    @Test
    fun closedIntRangeEqualsHashCodeToString() {
        // Every empty range equals EMPTY and hashes to -1; a non-empty one hashes as 31 times
        // first plus last, 34 for 1..3.
        assertEquals(ClosedIntRange(5, 2), ClosedIntRange.EMPTY)
        assertEquals(-1, ClosedIntRange(5, 2).hashCode())
        assertEquals(ClosedIntRange(1, 3), ClosedIntRange(1, 3))
        assertEquals(31 * 1 + 3, ClosedIntRange(1, 3).hashCode())
        assertNotEquals(ClosedIntRange(1, 3), ClosedIntRange(1, 4))
        assertEquals("1..3", ClosedIntRange(1, 3).toString())
    }

    @Test
    fun toArrayFollowsTheIteratorNotTheSize() {
        assertArrayEquals(arrayOf<Any?>(0, 1, 2), CollectionArrays.toArray(SizedWrong(3, 3)))
        // Reported size 5 with two elements yields two, and reported 2 with twenty yields twenty:
        // the iterator decides the length.
        assertArrayEquals(arrayOf<Any?>(0, 1), CollectionArrays.toArray(SizedWrong(2, 5)))
        assertArrayEquals(Array<Any?>(20) { it }, CollectionArrays.toArray(SizedWrong(20, 2)))
        assertEquals(0, CollectionArrays.toArray(SizedWrong(0, 3)).size)
        assertEquals(0, CollectionArrays.toArray(emptyList<Int>()).size)
    }

    @Test
    fun toArrayTypedFillsTheGivenArrayAndNullTerminates() {
        val big = arrayOf<Any?>("x", "x", "x", "x")
        // An array with room is filled in place and returned; the slot after the last element
        // becomes null, and later slots keep their values.
        assertSame(big, CollectionArrays.toArrayTyped(SizedWrong(2, 4), big))
        assertArrayEquals(arrayOf<Any?>(0, 1, null, "x"), big)
        val empty = arrayOf<Any?>("x", "x")
        assertSame(empty, CollectionArrays.toArrayTyped(emptyList<Int>(), empty))
        assertArrayEquals(arrayOf<Any?>(null, "x"), empty)
        // Seven elements do not fit two slots, so a new array is returned.
        assertArrayEquals(Array<Any?>(7) { it }, CollectionArrays.toArrayTyped(SizedWrong(7, 2), arrayOfNulls(2)))
    }

    @Test
    fun toArrayTypedAllocatesWithTheComponentTypeOrThrowsOnNull() {
        val result = CollectionArrays.toArrayTyped(listOf("a", "b"), arrayOfNulls<String>(1) as Array<Any?>)
        // The new array keeps the given array's String component type.
        assertEquals(String::class.java, result.javaClass.componentType)
        assertArrayEquals(arrayOf<Any?>("a", "b"), result)
        assertArrayEquals(arrayOf<Any?>("a"), CollectionArrays.toArrayTyped(listOf("a"), arrayOfNulls(0)))
        // A null array is refused with NullPointerException.
        assertTrue(runCatching { CollectionArrays.toArrayTyped(listOf(1), null) }.exceptionOrNull() is NullPointerException)
    }

    @Test
    fun arrayIteratorWalksTheArrayThenThrows() {
        val it = ArrayIterators.iterator(arrayOf("a", "b"))
        assertEquals(listOf("a", "b"), it.asSequence().toList())
        // Past the end, next throws rather than returning null.
        assertTrue(runCatching { it.next() }.exceptionOrNull() is NoSuchElementException)
    }

    @Test
    fun gradientTypeFromValueFallsBackToLinear() {
        assertEquals(GradientType.RADIAL, GradientType.fromValue(1))
        assertEquals(GradientType.SWEEP, GradientType.fromValue(2))
        // Values 1 and 2 map to RADIAL and SWEEP; unmatched 5 falls back to LINEAR.
        assertEquals(GradientType.LINEAR, GradientType.fromValue(5))
    }

    @Test
    fun propertyReferenceImplGetReadsTheProperty() {
        // Built from owner class, property name and getter signature; get reads the property off
        // the receiver.
        val ref = PropertyReferenceImpl(Holder::class.java, "name", "getName()Ljava/lang/String;", 0)
        assertEquals("x", ref.get(Holder("x")))
    }

    @Test
    fun lockFreeLinkedListGetStringListsOnlyJobNodes() {
        val list = LockFreeLinkedList()
        assertEquals("List{Active}[]", list.getString("Active"))
        // A child handle delegating Job to a fresh Job, with a parent-cancel callback that does
        // nothing.
        val handle = object : ChildHandle, Job by Job() { override fun parentCancelled(parentJob: ParentJob) {} }
        val a = ChildCancelHandler(handle).apply { job = Job() as JobSupport }
        val b = ChildCancelHandler(handle).apply { job = Job() as JobSupport }
        list.addLast(a)
        list.addLast(LockFreeLinkedListNode())
        list.addLast(b)
        // The state label goes in braces, and only the two handler nodes are listed, in order; the
        // plain node between them is skipped.
        assertEquals("List{Cancelling}[$a, $b]", list.getString("Cancelling"))
    }
}
