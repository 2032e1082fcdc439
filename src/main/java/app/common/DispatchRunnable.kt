package app.common

import android.graphics.SurfaceTexture
import android.view.Surface
import com.midezo.kmm.logic.user.ProfileEntity
import com.batch.android.m0.f_2
import fr.torrolix.midezo.clone.R
import tv.melsadex.android.exoplayer2.g_2
import tv.melsadex.android.exoplayer2.i_2
import tv.melsadex.android.exoplayer2.y_2
import Ne.Q_2
import N1.j_2
import W6.s_2
import w7.b_2
import Af.a_2

class DispatchRunnable(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        // kind fixes which types first and second must have. A mismatch throws ClassCastException
        // when the runnable runs.
        when (kind) {
            0 -> {
                val profile = first as ProfileEntity?
                val binding = second as app.ui.binding.ArticleParentIssueBinding
                val imageView = binding.coverImage
                val picture = profile?.picture
                // The URL is sized to the view's current size. Before layout, with width or height
                // at 0, it falls back to the placeholder branch.
                val url = picture?.let { picture ->
                    imageView.run { if (width > 0 && height > 0) picture.urlFor(width, height) else null }
                }
                if (url != null) {
                    ImageLoader.load(imageView, url, R.dimen.application_horizontal_padding, DispatchFunction(0), R.drawable.ic_user_avatar_without_subscription, 74)
                } else {
                    imageView.setImageResource(R.drawable.ic_user_avatar_without_subscription)
                    // Only the placeholder gets inset padding. DispatchFunction(0), handed to the
                    // loader above, clears padding to zero.
                    val padding = (binding.root as com.google.android.material.appbar.AppBarLayout).context.resources.getDimensionPixelSize(R.dimen.mtrl_alert_dialog_text_spacing_default)
                    imageView.setPadding(padding, padding, padding, padding)
                }
            }
            1 -> {
                val host = first as j_2
                val previousTexture = host.g
                val previousSurface = host.h
                val surfaceTexture = second as SurfaceTexture
                val surface = Surface(surfaceTexture)
                // The new texture and surface are stored and given to every listener before the
                // old pair is released, so no listener is switched over late.
                host.g = surfaceTexture
                host.h = surface
                host.a.forEach { it.c(surface) }
                previousTexture?.release()
                previousSurface?.release()
            }
            2 -> {
                val player = first as g_2
                val update = second as i_2.d_2
                // The rest runs only when s drops to exactly 0. Until then, flags from earlier
                // updates build up in t, u and v.
                player.s -= update.c
                if (update.d) { player.t = update.e; player.u = true }
                if (update.f) player.v = update.g
                if (player.s == 0) {
                    val timeline = update.b.a
                    if (!player.A.a.o() && timeline.o()) { player.B = -1; player.C = 0 }
                    if (!timeline.o()) {
                        val windowList = java.util.Arrays.asList(*(timeline as Q_2).i)
                        a_2.j(windowList.size == player.l.size)
                        for (i in windowList.indices) (player.l[i] as g_2.a_2).b = windowList[i] as y_2
                    }
                    var positionDiscontinuity = false
                    // -9223372036854775807L is Long.MIN_VALUE + 1. It is kept when there is no
                    // discontinuity.
                    var discontinuityPositionMs: Long = -9223372036854775807L
                    if (player.u) {
                        positionDiscontinuity = update.b.b != player.A.b || update.b.d != player.A.s
                        discontinuityPositionMs = if (positionDiscontinuity) {
                            // For an empty timeline, or when update.b.b.a() holds, the position is
                            // used as is. Otherwise pi.e is added: 2000 + 500 gives 2500.
                            if (timeline.o() || update.b.b.a()) {
                                update.b.d
                            } else {
                                val pi = player.k; timeline.g(update.b.b.a, pi)
                                pi.e + update.b.d
                            }
                        } else -9223372036854775807L
                    }
                    // Cleared so the next batch starts without a pending discontinuity.
                    player.u = false
                    player.y(update.b, 1, player.v, false, positionDiscontinuity, player.t, discontinuityPositionMs, -1)
                }
            }
            3 -> {
                val valueProvider = first as s_2
                val value = second as b_2
                // Checked before the lock. Only the sentinel s_2.d allows a call, so a second call
                // throws.
                if (valueProvider.b !== s_2.d) throw IllegalStateException("provide() can be called only once.")
                // The callback is taken and replaced under the lock but called after it, so it
                // runs without holding valueProvider's monitor.
                val callback = synchronized(valueProvider) {
                    val c = valueProvider.a
                    valueProvider.a = null
                    valueProvider.b = value
                    c
                }
                callback.a(value)
            }
            4 -> { f_2.i(first as f_2, second as android.content.Context) }
            else -> { (first as tv.melsadex.sdk.NativeAdListener).onFailToReceiveAd(second as String) }
        }
    }
}
