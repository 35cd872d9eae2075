/*
 * Maps each gradient kind to an integer code; fromValue returns LINEAR for any unknown code.
 */
package unnamed

enum class GradientType(val value: Int) {
    LINEAR(0),
    RADIAL(1),
    SWEEP(2);

    companion object {
        fun fromValue(value: Int) = values().find { it.value == value } ?: LINEAR
    }
}
