package recents

/** The recent items of another version: only the members app.tasks.TaskRunnable reads and edits. Nothing creates it. */
abstract class RecentItems {
    companion object {
        @JvmStatic val primaryIds: Collection<Int> external get
        @JvmStatic val secondaryIds: Collection<Int> external get
        @JvmStatic var addCount: Int external get external set
        @JvmStatic external fun items(): MutableList<Any?>
    }
}
