// Stand-in for the Melsadex ad SDK's repackaged ExoPlayer DRM session manager (drm.c_2): `a` is the one with no
// DRM support, media3's DrmSessionManager.DRM_UNSUPPORTED.
package tv.melsadex.android.exoplayer2.drm

import androidx.media3.exoplayer.drm.DrmSessionManager

class c_2 private constructor(val media3: DrmSessionManager) {
    companion object {
        @JvmField val a = c_2(DrmSessionManager.DRM_UNSUPPORTED)
    }
}
