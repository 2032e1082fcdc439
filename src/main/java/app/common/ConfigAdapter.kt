/*
 * Serves several callbacks from one payload, casting it to the type each needs. It hands a Config
 * and the input to Batch.p, applies window insets as margins, and passes field y to
 * onPlayerInfoChanged.
 */
package app.common

import android.view.View
import android.view.ViewGroup
import androidx.media3.session.u_2
import app.view.traversal.ConsentNoticePresenter
import app.view.traversal.InsetsListener
import com.batch.android.Batch
import com.batch.android.Config
import com.batch.android.z0.a_2
import com.batch.android.z0.e_2
import events.EventDispatcher
import player.PlayerEvents

class ConfigAdapter(private val payload: Any) : InsetsListener, a_2, EventDispatcher.Listener {
  override fun a(input: e_2): e_2 {
    val currentConfig = payload as Config
    return Batch.p(currentConfig, input)
  }

  override fun onApplyInsets(view: View, windowInsets: ConsentNoticePresenter): ConsentNoticePresenter {
    val p = payload as Array<InsetSide>
    val insets = windowInsets.impl.getInsets(135)

    // The view's layout params must be margin params, or this cast throws; sides not chosen get
    // margin 0.
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.leftMargin = if (InsetSide.LEFT in p || InsetSide.HORIZONTAL in p) insets.left else 0
    params.topMargin = if (InsetSide.TOP in p || InsetSide.VERTICAL in p) insets.top else 0
    params.rightMargin = if (InsetSide.RIGHT in p || InsetSide.HORIZONTAL in p) insets.right else 0
    params.bottomMargin = if (InsetSide.BOTTOM in p || InsetSide.VERTICAL in p) insets.bottom else 0
    // Reassigning the params makes the view request a new layout, so the margins take effect.
    view.layoutParams = params
    return windowInsets
  }

  override fun invoke(target: Any) {
    val listener = target as PlayerEvents.Listener
    listener.onPlayerInfoChanged((payload as u_2).y)
  }
}
