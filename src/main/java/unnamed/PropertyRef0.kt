/*
 * Describes a no-argument property reference that can be invoked as a function, read through get,
 * and that exposes its delegate and a getter.
 */
package unnamed

interface PropertyRef0<out V> : PropertyRef<V>, () -> V {
    override fun call(vararg args: Any?): Any?

    fun get(): V

    fun getDelegate(): Any?

    val getter: Getter<V>

    /**
     * Represents a getter of a property.
     */
    interface Getter<out V> : PropertyRef.Getter<V>, () -> V {
        override fun call(vararg args: Any?): Any?
    }
}
