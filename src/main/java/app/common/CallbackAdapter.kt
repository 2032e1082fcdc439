/*
 * Each callback casts the held payload to the one type it needs, so an instance only works for the
 * callback its payload fits, and any other call throws ClassCastException. It finishes a Facebook
 * auth activity with a result, passes field w to onPlayerStateChanged, applies window insets as
 * padding and hands earned rewards to y7_2.a.
 */
package app.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.updatePadding
import androidx.media3.session.u_2
import app.view.traversal.ConsentNoticePresenter
import app.view.traversal.InsetsListener
import com.facebook.FacebookException
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.startapp.sdk.internal.y7_2
import events.EventDispatcher
import player.PlayerEvents
import social.AuthDialog
import social.FbAuthCallbackFragment

// Wraps a single object and serves whichever of the callbacks below fits it
class CallbackAdapter(private val payload: Any) : InsetsListener,
  OnUserEarnedRewardListener,
  AuthDialog.OnCompleteListener,
  EventDispatcher.Listener {
  override fun onComplete(values: Bundle?, error: FacebookException?) {
    val fragment = payload as FbAuthCallbackFragment
    val activity = fragment.activity ?: return
    val intent = Intent().apply {
      putExtras(values ?: Bundle())
    }
    // The result is RESULT_OK only when no error came back; the extras, empty when values is null,
    // go with either result.
    activity.setResult(if (error == null) Activity.RESULT_OK else Activity.RESULT_CANCELED, intent)
    activity.finish()
  }

  override fun invoke(target: Any) {
    val listener = target as PlayerEvents.Listener
    listener.onPlayerStateChanged((payload as u_2).w)
  }

  override fun onApplyInsets(view: View, windowInsets: ConsentNoticePresenter): ConsentNoticePresenter {
    val p = payload as Array<InsetSide>
    val insets = windowInsets.impl.getInsets(135)

    // Sides not chosen are set to 0, overwriting earlier padding; for example, payload
    // [HORIZONTAL, TOP] pads left, right and top and clears bottom.
    view.updatePadding(
      left = if (InsetSide.LEFT in p || InsetSide.HORIZONTAL in p) insets.left else 0,
      top = if (InsetSide.TOP in p || InsetSide.VERTICAL in p) insets.top else 0,
      right = if (InsetSide.RIGHT in p || InsetSide.HORIZONTAL in p) insets.right else 0,
      bottom = if (InsetSide.BOTTOM in p || InsetSide.VERTICAL in p) insets.bottom else 0,
    )
    return windowInsets
  }



  override fun onUserEarnedReward(item: RewardItem) {
    y7_2.a(payload as y7_2, item)
  }
}
