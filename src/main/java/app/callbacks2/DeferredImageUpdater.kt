/*
 * Runs one of three deferred jobs chosen by platform: loading an article's picture into the
 * full-screen binding, delivering an ExoPlayer PlayerMessage to its target, or loading a
 * PictureEntity into a given ImageView. target and view hold different types in each branch, so
 * the objects passed at construction must match the platform code or the casts in run fail.
 */
package app.callbacks2

import android.view.View
import android.widget.ImageView
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.PlayerMessage
import app.common.ImageLoader
import app.databinding.ActivityFullScreenBinding
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.media.PictureEntity
import fr.torrolix.midezo.clone.R

class DeferredImageUpdater(@JvmField val platform: Int, @JvmField val target: Any, @JvmField val view: Any) : Runnable {

  override fun run() {
    when (platform) {
      0 -> {
        val picture = (target as ArticleEntity).picture
        val binding = view as ActivityFullScreenBinding
        if (picture == null) {
          // A missing picture takes no layout space.
          binding.imageFullScreen.visibility = View.GONE
        } else {
          val imageView = binding.imageFullScreen
          var url: String? = null
          val width = imageView.width
          val height = imageView.height
          // The sized URL can only be built once the view has been laid out
          if (width > 0 && height > 0) {
            url = picture.resizedUrl(width, height)
          }
          ImageLoader.load(imageView, url, R.dimen.feed_picture_corner_radius)
        }
      }
      1 -> {
        val message = view as PlayerMessage
        try {
          synchronized(message) {}
          try {
            message.target.handleMessage(message.type, message.payload)
          } finally {
            // The message is marked processed even when handleMessage throws, because this finally
            // block runs before the catch below.
            message.markAsProcessed(true)
          }
        } catch (e: ExoPlaybackException) {
          Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
          // The playback error is logged and then rethrown wrapped in a RuntimeException, so it
          // still escapes run().
          throw RuntimeException(e)
        }
      }
      else -> {
        val imageView = target as ImageView
        val width = imageView.width
        val height = imageView.height
        val picture = view as PictureEntity
        // This follows the same sizing rule as branch 0 but uses the small corner radius, and
        // there is no GONE case because the picture is cast as non-null.
        ImageLoader.load(imageView, if (width > 0 && height > 0) picture.resizedUrl(width, height) else null, R.dimen.feed_picture_corner_radius_small)
      }
    }
  }

}
