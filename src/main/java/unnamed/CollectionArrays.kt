/*
 * Copies a collection into an Object array the way Collection.toArray does, even when size()
 * disagrees with what the iterator yields. toArray always builds a fresh array. toArrayTyped fills
 * the caller's array when it is large enough; otherwise it allocates one with the same component
 * type. All paths grow by about half when the iterator outlasts size, and trim to the count
 * actually read.
 */
package unnamed

object CollectionArrays {

    private val EMPTY_ARRAY: Array<Any?> = emptyArray()

    @Suppress("NOTHING_TO_INLINE")
    private inline fun Collection<*>.copyToArrayImpl(): Array<Any?> {
        val size = this.size
        if (size == 0) return EMPTY_ARRAY
        val iterator = iterator()
        if (!iterator.hasNext()) return EMPTY_ARRAY
        var result = arrayOfNulls<Any>(size)
        var index = 0
        while (true) {
            result[index++] = iterator.next()
            if (index >= result.size) {
                if (!iterator.hasNext()) return result
                // The new size is ceil(1.5 × index): index 10 gives (30 + 1) ushr 1 = 15. The ushr
                // keeps this right while 3 × index + 1 fits in 32 unsigned bits. Past that the
                // value wraps to no more than index, so it is capped at Int.MAX_VALUE - 5, and
                // OutOfMemoryError is thrown if index is already there.
                var newSize = (index * 3 + 1).ushr(1)
                if (newSize <= index) {
                    // overflow
                    if (index >= Int.MAX_VALUE - 5) throw OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 5
                }
                result = result.copyOf(newSize)
            } else {
                // The iterator ran out before the slots were full, so the array is trimmed. For
                // example, size 5 with only 3 elements returns a 3-element copy.
                if (!iterator.hasNext()) return result.copyOf(index)
            }
        }
    }

    @Suppress("NOTHING_TO_INLINE")
    private inline fun Collection<*>.copyToArrayImpl(array: Array<Any?>): Array<Any?> {
        val size = this.size
        if (size == 0) {
            // For an empty collection, the given array comes back unchanged except that its first
            // slot, if any, is set to null as an end marker.
            if (array.isNotEmpty()) array[0] = null
            return array
        }
        var result: Array<Any?>
        val iterator = iterator()
        when {
            !iterator.hasNext() -> {
                result = array
                if (result.isNotEmpty()) result[0] = null
            }
            // Fills the caller's array in place. If the iterator yields more than array.size
            // elements, result becomes a grown copy, and the caller's array is no longer what is
            // returned.
            size <= array.size -> {
                result = array
                var index = 0
                while (true) {
                    result[index++] = iterator.next()
                    if (index >= result.size) {
                        if (!iterator.hasNext()) {
                            break
                        }
                        var newSize = (index * 3 + 1).ushr(1)
                        if (newSize <= index) {
                            // overflow
                            if (index >= Int.MAX_VALUE - 5) throw OutOfMemoryError()
                            newSize = Int.MAX_VALUE - 5
                        }
                        result = result.copyOf(newSize)
                    } else {
                        if (!iterator.hasNext()) {
                            // When fewer elements arrive than the caller's array holds, the slot
                            // after the last one is set to null to mark the end. A 10-slot array
                            // given 3 elements gets null at index 3, and the slots after that are
                            // left untouched.
                            if (result === array) {
                                array[index] = null // null-terminate
                            } else {
                                result = result.copyOf(index)
                            }
                            break
                        }
                    }
                }
            }
            else -> {
                // keep the component type of the given array
                @Suppress("UNCHECKED_CAST")
                result = java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                // The array made by reflection has exactly size slots. It is filled, grown or
                // trimmed the same way as in the other paths.
                var index = 0
                while (true) {
                    result[index++] = iterator.next()
                    if (index >= result.size) {
                        if (!iterator.hasNext()) {
                            break
                        }
                        var newSize = (index * 3 + 1).ushr(1)
                        if (newSize <= index) {
                            // overflow
                            if (index >= Int.MAX_VALUE - 5) throw OutOfMemoryError()
                            newSize = Int.MAX_VALUE - 5
                        }
                        result = result.copyOf(newSize)
                    } else {
                        if (!iterator.hasNext()) {
                            result = result.copyOf(index)
                            break
                        }
                    }
                }
            }
        }
        return result
    }

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        return collection.copyToArrayImpl()
    }

    @JvmStatic
    fun toArrayTyped(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
        // a null array must throw NullPointerException, as Collection.toArray requires
        if (array == null) throw NullPointerException()
        return collection.copyToArrayImpl(array)
    }
}
