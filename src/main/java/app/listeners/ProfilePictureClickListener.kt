package app.listeners

import android.view.View
import com.batch.android.k.d_2
import com.evdarix.onereader.feature.article.BaseArticleFragment
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileEditInfoActivity
import io.didomi.sdk.oc_2

/**
 * Shared click listener whose kind 2, the one a screen passes, is the profile picture button: [kind]
 * picks the branch, and [target] must be the type that branch casts to, or the click throws
 * ClassCastException.
 */
public class ProfilePictureClickListener(@JvmField public val target: Any, @JvmField public val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val t = this.target
        when (kind) {
            0 -> { d_2.d(t as d_2, view) }
            1 -> { oc_2.i(t as oc_2, view) }
            2 -> {
                (t as ProfileEditInfoActivity).pickImageLauncher.launch("image/*")
            }
            3 -> {
                val activity = t as IAudioPlayActivity
                // Toggle: a VISIBLE popup becomes GONE; INVISIBLE or GONE becomes VISIBLE.
                val isVisible = activity.binding.iaudioAudioPlayerInfoPopup.getVisibility() == View.VISIBLE
                activity.binding.iaudioAudioPlayerInfoPopup.setVisibility(if (isVisible) View.GONE else View.VISIBLE)
            }
            else -> {
                (t as BaseArticleFragment).getActivity()?.onBackPressed()
            }
        }
    }
}
