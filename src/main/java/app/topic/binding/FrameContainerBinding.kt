package app.topic.binding

/** A screen that is one frame. */
typealias FrameContainerBinding = app.ui.binding.FrameContainerBinding
