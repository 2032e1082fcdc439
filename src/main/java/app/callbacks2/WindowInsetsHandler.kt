/*
 * Acts as the chat screen's window-insets listener and as a player event relay, with both roles
 * driven by the stored context object and the platform code. The secondary constructor keeps only
 * format and fixes platform at 2, so eventTime is not used. invoke hands each listener either the
 * format or the track-selection parameters read by reflection from context.
 */
package app.callbacks2

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.util.ListenerSet
import fr.torrolix.midezo.clone.ui.chat.ChatAIActivity
import Ne.P_2
import p1.M_2
import tv.melsadex.android.exoplayer2.r_2

class WindowInsetsHandler(@JvmField val context: Any, @JvmField val platform: Int) :
  OnApplyWindowInsetsListener, Af.l_2.a_2<r_2.b_2>, ListenerSet.Event<Any> {

  constructor(eventTime: x1.b_2.a_2, format: M_2) : this(format, 2)

  override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    println("[CHAT] onApplyWindowInsets: $insets")
    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
    val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
    // Keeps the input area above the keyboard or the system bars, whichever is taller
    val bottomMargin = Math.max(imeInsets.bottom, systemBarsInsets.bottom)
    val container = (context as ChatAIActivity).binding.inputContainer
    val params = container.layoutParams as ViewGroup.MarginLayoutParams
    params.bottomMargin = bottomMargin
    // The layout params are reassigned after the margin changes so that the container is laid out
    // again with the new margin.
    container.layoutParams = params
    // The insets are returned unconsumed, so child views still receive them.
    return insets
  }

  override fun f(listener: r_2.b_2) {
    listener.g((context as P_2).e)
  }

  override fun invoke(p0: Any) {
    when (platform) {
      2 -> {
        val listener = p0 as x1.b_2
        val format = context as M_2
        listener.a(format)
      }
      else -> {
        // media3 session's PlayerInfo is package-private: its field is reached by name.
        (p0 as Player.Listener).onTrackSelectionParametersChanged(context.javaClass.getField("trackSelectionParameters").apply { isAccessible = true }.get(context) as TrackSelectionParameters)
      }
    }
  }

}
