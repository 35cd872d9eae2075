package unnamed

/**
 * A property reference that needs one receiver of type T, callable as (T) -> V.
 */
interface PropertyRef1<T, out V> : PropertyRef<V>, (T) -> V {
    override fun call(vararg args: Any?): Any?

    fun get(receiver: T): V

    val getter: Getter<T, V>

    /**
     * Represents a getter of a property that can be called as a function.
     */
    interface Getter<T, out V> : PropertyRef.Getter<V>, (T) -> V {
        override fun call(vararg args: Any?): Any?
    }
}
