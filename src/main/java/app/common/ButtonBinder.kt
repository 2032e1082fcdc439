/*
 * Wires an article header binding: details runs the callback, cover and title get kind-tagged
 * listeners, and the cover avatar loads later.
 */
package app.common

import app.click.ClickActionListener

object ButtonBinder {
    fun bindActions(binding: app.ui.binding.ArticleParentIssueBinding, onClick: () -> Unit) {
        val details = binding.details
        ClickFeedback.attach(details)
        details.setOnClickListener(android.view.View.OnClickListener { onClick() })
        binding.dateText.visibility = android.view.View.GONE
        details.visibility = android.view.View.VISIBLE

        val cover = binding.coverImage
        ClickFeedback.attach(cover)
        cover.setOnClickListener(ClickActionListener(binding, 1))
        val actionLink = ActionClickListener(binding, 0)
        binding.titleText.apply { this.setOnClickListener(actionLink); visibility = android.view.View.VISIBLE }
        // Posted so the cover is laid out first; with a null profile the placeholder avatar is
        // shown.
        cover.post(DispatchRunnable(0, null, binding))
    }
}
