package app.list

/** A list screen's content: nothing, a whole list, or a list where only some rows changed. */
sealed interface ListState<T> {
    class EmptyListState<T> : ListState<T>
    data class DataListState<T>(val items: List<T>) : ListState<T>
    data class ChangedListState<T>(val items: List<T>, val updatedIndexes: List<Int>) : ListState<T>
}
