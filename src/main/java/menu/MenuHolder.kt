package menu

/** The menu's rows of another version, as TopicClickListener's other kind reaches them. Nothing in the app creates one. */
abstract class MenuHolder(@JvmField val onItemClick: (Any?) -> Unit) {
    abstract class Row {
        abstract fun handleClick(item: MenuItem)
    }
}
