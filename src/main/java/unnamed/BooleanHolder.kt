package unnamed

/** Written from the Timer thread and read on the main thread. */
class BooleanHolder {
    @Volatile
    var value: Boolean = false
}
