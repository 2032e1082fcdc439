/*
 * Routes a click to one of three handlers chosen by type, with first and second cast to the pair
 * that type expects: a premium CTA holder and its block, a tag holder and its topic, or a
 * controller and an end screen.
 */
package app.audio.holder

import android.view.View
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import com.midezo.kmm.logic.topic.TopicEntity
import app.listeners.TopicsHolder
import threading.MainThreadExecutor
import tv.melsadex.sdk.core.AdCore
import widgets.ViewFinder

class ForwardingClickListener(
    val type: Int,
    val first: Any,
    val second: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val holder = first as PremiumCtaViewHolder
                val block = second as AudioPageBlockEntity.Cta
                holder.onPremiumCtaClicked.invoke(block)
            }
            1 -> {
                val holder = first as TopicsHolder.TagAdapter.TagViewHolder
                val topic = second as TopicEntity
                holder.onTagClicked.invoke(topic)
            }
            else -> {
                val controller = first as ad.video.ZoomRetryListener
                val endscreenView = second as ad.video.EndscreenView
                (controller.tutorialActivity as AdCore).run { jsEngine.evaluate(AdCore.createScript("notifyPlayerRestartIntent()")) }
                // Once the engine has evaluated notifyPlayerRestartIntent(), the end screen is
                // hidden on the main thread, and only when it is not already GONE.
                if (endscreenView.visibility != View.GONE) {
                    MainThreadExecutor.post { ViewFinder.hide(endscreenView) }
                }
            }
        }
    }
}
