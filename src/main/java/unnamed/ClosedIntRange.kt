@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package unnamed

/**
 * Int 类型、步长为 1 的闭区间 [first]..[last]。
 */
public class ClosedIntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {

    /**
     * start and endInclusive return first and last, so the ClosedRange view matches the
     * progression bounds.
     */
    override val start: Int get() = first

    override val endInclusive: Int get() = last

    /**
     * 判断指定值是否包含在范围内。
     */
    override fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * Checks whether the range is empty.
     * 根据开始值大于结束值判断是否为空
     */
    override fun isEmpty(): Boolean = first > last

    /**
     * 两个范围均为空，或首尾值相同时相等
     */
    override fun equals(other: Any?): Boolean =
        other is ClosedIntRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)

    /**
     * Returns a hash code of this range. For empty ranges it is -1.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first + last

    /**
     * 返回 first..last 形式的字符串。
     */
    override fun toString(): String =
        "$first..$last"
    /**
     * 1..0 is empty because first > last. It equals every other empty range, such as 5..2, and
     * hashes to -1.
     */
    companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: ClosedIntRange = ClosedIntRange(1, 0)
    }
}
