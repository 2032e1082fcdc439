package app.listeners

import android.view.View
import com.batch.android.f0.a_2
import com.evdarix.onereader.feature.base.view.OrTextView
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity
import io.didomi.sdk.f_2
import io.didomi.sdk.mg_2
import app.common.DeepLinkRouter
import session.SessionHolder

/**
 * Shared click listener of the profile screens: [kind] picks the branch, and [target] must be the
 * type that branch casts to, or the click throws ClassCastException.
 */
public class ProfileClickListener(@JvmField public val target: Any, @JvmField public val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val t = this.target
        when (kind) {
            0 -> { a_2.a(t as a_2, view) }
            1 -> { f_2.c(t as f_2, view) }
            2 -> { mg_2.c(t as mg_2, view) }
            3 -> {
                val activity = t as ProfileActivity
                // The session is reset before routing, so the navigation starts only after the
                // reset.
                SessionHolder.instance.reset()
                DeepLinkRouter.openAuthentication(activity, false, true)
            }
            4 -> { (t as FavoriteArticlesActivity).onBackPressed() }
            else -> {
                // Any kind outside 0 to 4 lands here. A null listener makes the click do nothing.
                val listener = (t as OrTextView).onLinkClick
                listener?.invoke(null)
            }
        }
    }
}
