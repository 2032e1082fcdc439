package app.flow.internal

import sd.O_2
import sd.T_2

/**
 * Holds [Int] values; [fail] always throws.
 */
internal class UnsupportedIntegerSlot protected constructor() : O_2<Int>(0, 0, null), T_2<Int> {
    /**
     * Ignores value; every call ends in NullPointerException.
     */
    fun fail(value: Int) {
    throw NullPointerException()
}
}
