/*
 * A Runnable whose type picks one of four jobs and decides how target and argument are cast: kind
 * 0 loads a podcast cover, kind 1 hands an event name and a Bundle on, kind 2 calls VStackView.d,
 * and any other kind forwards to a listener.
 */
package app.audio.holder

import android.content.Context
import android.os.Bundle
import com.midezo.kmm.logic.media.PictureEntity
import databinding.ItemPodcastBinding
import app.common.ImageLoader
import io.fenteno.views.presentation.containers.VStackView
import io.fenteno.views.presentation.models.Component
import io.fenteno.views.presentation.views.FentenoView

class TaskRunner(
    val type: Int,
    val target: Any,
    val argument: Any
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val binding = target as ItemPodcastBinding
                val imageView = binding.cover
                val width = imageView.width
                val height = imageView.height
                val picture = argument as PictureEntity
                // A sized image is only requested once the view has been laid out
                val imageUrl = if (width > 0 && height > 0) picture.resizedUrl(width, height) else null
                ImageLoader.load(imageView, imageUrl)
            }
            1 -> {
                val eventName = target as String
                val parameters = argument as Bundle
                // Nothing runs when this check is true. Any Throwable from the call is caught and
                // passed to o5.a_2.a with Y4.a_2's class, so it never escapes run.
                if (!o5.a_2.b(Y4.a_2::class.java)) {
                    try {
                        val context: Context = U4.p_2.a()
                        V4.p_2(context, null).d(parameters, eventName)
                    } catch (e: Throwable) {
                        o5.a_2.a(Y4.a_2::class.java, e)
                    }
                }
            }
            2 -> VStackView.d(target as FentenoView<*>, argument as Component)
            else -> {
                val listener = target as y1.j_2
                listener.b.`this$0`.s.F(argument as y1.k_2)
            }
        }
    }
}
