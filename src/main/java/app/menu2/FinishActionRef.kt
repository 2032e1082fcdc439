/*
 * Wraps a close action as a no-argument function: for an ArticleListViewModel it calls
 * onCloseRequested, and for an AccessibilityActivity it finishes the activity.
 */
package app.menu2

import fr.torrolix.midezo.clone.ui.accessibility.AccessibilityActivity

/**
 * The constructor is private, so kind can only be set through the two public constructors, which
 * keeps each kind paired with the receiver type it casts to.
 */
class FinishActionRef private constructor(private val kind: Int, private val receiver: Any) : () -> Any? {
    constructor(viewModel: ArticleListViewModel) : this(0, viewModel)

    constructor(activity: AccessibilityActivity) : this(1, activity)

    override fun invoke(): Any? {
        if (kind == 0) {
            val viewModel = receiver as ArticleListViewModel
            viewModel.onCloseRequested()
            return Unit
        } else {
            val activity = receiver as AccessibilityActivity
            return activity.finish()
        }
    }
}
