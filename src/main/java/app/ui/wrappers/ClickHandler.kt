/*
 * Runs one of three click actions picked by kind, casting target to the type that action expects.
 */
package app.ui.wrappers

import android.app.Activity
import android.view.View
import app.core.SessionHolder
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.chat.ChatAIActivity
import io.didomi.sdk.jj
import io.didomi.sdk.wi

class ClickHandler<T>(
    val target: T,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                SessionHolder.instance.onAuthenticationClosed()
                val activity: Activity = target as AuthenticationActivity
                // The transition is set right after finish, which is when Android applies it to
                // the closing activity.
                activity.finish()
                activity.overridePendingTransition(android.R.anim.fade_in, 2130772046)
            }
            1 -> (target as ChatAIActivity).sendPrompt()
            else -> jj.b(target as wi.a_2, view)
        }
    }
}
