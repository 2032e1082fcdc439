// Stand-in for the Melsadex ad SDK's timeline interface (timeline.TimeIndexedEntries, not in the tree),
// the bundled player's timed-entries contract: entries that start at sorted times.
package timeline

interface TimeIndexedEntries {
    /** Index of the first time strictly after [time], or -1. */
    fun indexOfTime(time: Long): Int

    fun timeAt(index: Int): Long

    /** Entries of the last time at or before [time]. */
    fun getEntriesAt(time: Long): List<*>

    fun count(): Int
}
