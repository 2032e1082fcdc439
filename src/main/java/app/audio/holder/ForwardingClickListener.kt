package app.audio.holder

import android.view.View
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import com.midezo.kmm.logic.topic.TopicEntity
import app.listeners.TopicsHolder
import tv.melsadex.sdk.core.AdCore

/**
 * The type picks the branch and fixes the runtime types of first and second. A mismatched pair
 * throws ClassCastException on click.
 */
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
                holder.tagClickListener.invoke(topic)
            }
            else -> {
                val controller = first as Wf.f_2
                val endscreenView = second as Wf.b_2
                (controller.a as AdCore).h.c(AdCore.c("notifyPlayerRestartIntent()"))
                // The follow-up call runs only while endscreenView is not GONE.
                if (endscreenView.visibility != View.GONE) {
                    gg.d_2.b(T0.t_2(endscreenView, 1))
                }
            }
        }
    }
}
