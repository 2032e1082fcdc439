package app.ui.topic

/** A topic row of another version, as PlaylistClickListener's other kind reaches its listener. Nothing in the app creates one. */
abstract class TopicViewHolder(@JvmField val listener: (Any?) -> Unit)
