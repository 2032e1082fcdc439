/*
 * Runs one of several deferred actions chosen by an integer kind, casting its two untyped
 * arguments to what that kind needs. Kind 0 fills an article header's cover with a profile avatar.
 * Kinds 1 to 3 reach private members of media3 and Firebase classes through reflection. The
 * remaining kinds forward to SDK calls.
 */
package app.common

import android.graphics.SurfaceTexture
import android.view.Surface
import com.midezo.kmm.logic.user.ProfileEntity
import com.batch.android.m0.f_2
import fr.torrolix.midezo.clone.R

class DispatchRunnable(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val profile = first as ProfileEntity?
                val binding = second as app.ui.binding.ArticleParentIssueBinding
                val imageView = binding.coverImage
                val picture = profile?.picture
                // A resized URL needs a laid-out view: a width or height of 0 gives null, so the
                // placeholder branch runs.
                val url = picture?.let { picture ->
                    imageView.run { if (width > 0 && height > 0) picture.resizedUrl(width, height) else null }
                }
                if (url != null) {
                    // DispatchFunction kind 0 clears an image view's padding, the inset the
                    // placeholder branch adds.
                    ImageLoader.load(imageView, url, R.dimen.application_horizontal_padding, DispatchFunction(0), R.drawable.ic_user_avatar_without_subscription, 74)
                } else {
                    imageView.setImageResource(R.drawable.ic_user_avatar_without_subscription)
                    // The root is cast to AppBarLayout only to reach resources; another root type
                    // throws.
                    val padding = (binding.root as com.google.android.material.appbar.AppBarLayout).context.resources.getDimensionPixelSize(R.dimen.kiosk_avatar_padding)
                    imageView.setPadding(padding, padding, padding, padding)
                }
            }
            1 -> {
                // media3's SphericalGLSurfaceView keeps its surface and listeners private: reached by their names.
                val host = first as androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
                fun field(name: String) = host.javaClass.getDeclaredField(name).apply { isAccessible = true }
                val previousTexture = field("surfaceTexture").get(host) as SurfaceTexture?
                val previousSurface = field("surface").get(host) as Surface?
                val surfaceTexture = second as SurfaceTexture
                val surface = Surface(surfaceTexture)
                // The new texture and surface are stored before listeners hear of them, and the
                // old ones are released only after that.
                field("surfaceTexture").set(host, surfaceTexture)
                field("surface").set(host, surface)
                (field("videoSurfaceListeners").get(host) as List<*>).forEach {
                    (it as androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView.VideoSurfaceListener).onVideoSurfaceCreated(surface)
                }
                previousTexture?.release()
                previousSurface?.release()
            }
            // The lookup uses second's runtime class, so it must be exactly the declared parameter
            // type; a subclass gives NoSuchMethodException.
            2 -> {
                // The player's batched playback info update: media3's ExoPlayerImpl keeps it private, reached by its name.
                first!!.javaClass.getDeclaredMethod("handlePlaybackInfo", second!!.javaClass)
                    .apply { isAccessible = true }.invoke(first, second)
            }
            3 -> {
                // Firebase components' OptionalProvider.set, package-private: reached by its name. A second call
                // throws "provide() can be called only once."
                first!!.javaClass.getDeclaredMethod("set", com.google.firebase.inject.Provider::class.java)
                    .apply { isAccessible = true }.invoke(first, second)
            }
            // Any kind above 4 tells a native ad listener the ad failed, passing second as the
            // string.
            4 -> { f_2.i(first as f_2, second as android.content.Context) }
            else -> { (first as tv.melsadex.sdk.NativeAdListener).onFailToReceiveAd(second as String) }
        }
    }
}
