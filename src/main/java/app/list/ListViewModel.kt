package app.list

import kotlinx.coroutines.flow.MutableStateFlow

/** A list screen's view model: the rows it shows. */
interface ListViewModel<T> {
    val items: MutableStateFlow<List<T>>
}
