package app.common

import android.view.View
import com.bumptech.glide.Glide
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.R

/**
 * DispatchRunnable's kind 0 (the kiosk header's avatar: the profile's picture, else the
 * placeholder), on its own while DispatchRunnable's other kinds (the video player's) are not built.
 */
class AvatarRunnable(private val profile: ProfileEntity?, private val binding: app.ui.binding.ArticleParentIssueBinding) : Runnable {
    override fun run() {
        val imageView = binding.coverImage
        val url = profile?.picture?.url?.takeIf { imageView.width > 0 && imageView.height > 0 }
        if (url != null) {
            imageView.setPadding(0, 0, 0, 0)
            Glide.with(imageView).load(url).circleCrop().placeholder(R.drawable.ic_user_avatar_without_subscription).into(imageView)
        } else {
            imageView.setImageResource(R.drawable.ic_user_avatar_without_subscription)
            val padding = (binding.root as View).resources.getDimensionPixelSize(R.dimen.kiosk_avatar_padding)
            imageView.setPadding(padding, padding, padding, padding)
        }
    }
}
