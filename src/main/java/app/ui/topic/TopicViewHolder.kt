package app.ui.topic

/** A topic row of another version, as the audio holders' dispatchers reach its callbacks. Nothing in the app creates one. */
abstract class TopicViewHolder(@JvmField val listener: (Any?) -> Unit, @JvmField val helper: (ActionEvent) -> Unit)
