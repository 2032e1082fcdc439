package sharedbinding

/** One-view layouts: (variant, child view, root). */
typealias ImageLayoutBinding = app.ui.binding.FrameContainerBinding
typealias TextLayoutBinding = app.ui.binding.RecyclerContainerBinding
