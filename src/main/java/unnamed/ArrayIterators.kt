/*
 * Gives Java callers a static call that wraps any array in an ArrayIterator.
 */
package unnamed

public object ArrayIterators {
    @JvmStatic
    public fun <T> iterator(array: Array<T>): Iterator<T> {
        return ArrayIterator(array)
    }
}
